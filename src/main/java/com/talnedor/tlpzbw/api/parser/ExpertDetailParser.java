package com.talnedor.tlpzbw.api.parser;

import android.util.Log;

import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.MasterDetail;
import com.talnedor.app.entity.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专家详细信息Json解析器
 */
public class ExpertDetailParser extends JsonParser
{
    private String tag = ExpertDetailParser.class.getName();

    @Override
    public Object parse(String json)
    {
        return parseExpertDetail(json);
    }

    /**
     * 解析专家详细信息
     *
     * @param json Json数据
     * @return MasterDetail 专家详细信息
     */
    public MasterDetail parseExpertDetail(String json)
    {
        // Only JSONException is caught. It is logged and the method returns null, so callers must
        // handle a null MasterDetail.
        try
        {
            JSONObject jsonObject = new JSONObject(json);

            // Missing scalar keys fall back to 0 or "". The mapping onto MasterDetail is status to
            // status, comment_num to commentCount, answer_num to answerCount and reply_avg to replyAvg.
            MasterDetail profile = new MasterDetail();

            // status
            int status = jsonObject.optInt("status");
            profile.setStatus(status);
            // 评论数
            int comment_num = jsonObject.optInt("comment_num");
            profile.setCommentCount(comment_num);
            // 回答数
            int answer_num = jsonObject.optInt("answer_num");
            profile.setAnswerCount(answer_num);
            // 回答平均时长
            int reply_avg = jsonObject.optInt("reply_avg");
            profile.setReplyAvg(reply_avg);
            profile.setReplyAvg(reply_avg);

            // Each string list (keywords, goodAtFields, certifications, serviceItems, forecastCases) is set only when its array
            // is present. An empty array sets an empty list. Elements are converted with
            // optString, so a number 5 becomes "5".
            JSONArray jsonKeywords = jsonObject.optJSONArray("keywords");

            // tags
            if(jsonKeywords != null)
            {
                List<String> tags = new ArrayList<String>();

                for(int i = 0, size = jsonKeywords.length(); i < size; i++)
                {
                    tags.add(jsonKeywords.optString(i));
                }
                profile.setKeywords(tags);
            }

            JSONArray jsonGoodAtFields = jsonObject.optJSONArray("good_at_fields");

            // goodAtFields
            if(jsonGoodAtFields != null)
            {
                List<String> labels = new ArrayList<String>();

                for(int i = 0, size = jsonGoodAtFields.length(); i < size; i++)
                {
                    labels.add(jsonGoodAtFields.optString(i));
                }
                profile.setGoodAtFields(labels);
            }

            // 从业年数
            int work_years = jsonObject.optInt("work_years");
            // work_years goes to workYears and is_choice to choice. Both are 0 when absent.
            profile.setWorkYears(work_years);
            // 是否推荐
            int is_choice = jsonObject.optInt("is_choice");
            profile.setChoice(is_choice);

            JSONArray jsonCertifications = jsonObject.optJSONArray("certifications");

            // certifications
            if(jsonCertifications != null)
            {
                List<String> aliases = new ArrayList<String>();

                for(int i = 0, size = jsonCertifications.length(); i < size; i++)
                {
                    aliases.add(jsonCertifications.optString(i));
                }
                profile.setCertifications(aliases);
            }

            // 简介
            String introduce = jsonObject.optString("introduce");
            // The introduction text goes to introduce and the image url to introduceImage.
            profile.setIntroduce(introduce);
            // 简介大图url
            String introduce_img = jsonObject.optString("introduce_img");
            profile.setIntroduceImage(introduce_img);

            JSONArray jsonExperiences = jsonObject.optJSONArray("experiences");

            // entries
            if(jsonExperiences != null)
            {
                // One KeyValue is built per experience: time is the key and event is the value.
                List<MasterDetail.KeyValue> entries = new ArrayList<MasterDetail.KeyValue>();

                for(int i = 0, size = jsonExperiences.length(); i < size; i++)
                {
                    JSONObject jsonExperience = jsonExperiences.optJSONObject(i);

                    MasterDetail.KeyValue entry = new MasterDetail.KeyValue();
                    // 时间
                    String time = jsonExperience.optString("time");
                    entry.setKey(time);
                    // 经历
                    String event = jsonExperience.optString("event");
                    entry.setValue(event);

                    entries.add(entry);
                }
                profile.setExperiences(entries);
            }

            // 服务案例数
            int service_case_num = jsonObject.optInt("service_case_num");
            profile.setServiceCaseCount(service_case_num);

            JSONArray jsonServiceItems = jsonObject.optJSONArray("service_items");

            // serviceItems
            if(jsonServiceItems != null)
            {
                List<String> notes = new ArrayList<String>();

                for(int i = 0, size = jsonServiceItems.length(); i < size; i++)
                {
                    notes.add(jsonServiceItems.optString(i));
                }
                profile.setServiceItems(notes);
            }

            JSONArray jsonForecastCase = jsonObject.optJSONArray("forecast_case");

            // forecastCases
            if(jsonForecastCase != null)
            {
                List<String> warnings = new ArrayList<String>();

                for(int i = 0, size = jsonForecastCase.length(); i < size; i++)
                {
                    warnings.add(jsonForecastCase.optString(i));
                }
                profile.setForecastCases(warnings);
            }

            // The marks are always attached to the profile. When "mark" is absent it carries no
            // score, marks or more link.
            JSONObject jsonMark = jsonObject.optJSONObject("mark");

            // mark
            MasterDetail.MasterMarks route = new MasterDetail.MasterMarks();
            if(jsonMark != null)
            {
                // The three star scores use optDouble, so a missing score is NaN rather than 0.
                // Quality maps to x, attitude to y and reply to z.
                MasterDetail.MarkScore origin = new MasterDetail.MarkScore();
                JSONObject jsonStar = jsonMark.optJSONObject("star");
                if(jsonStar == null)
                {
                    jsonStar = new JSONObject();
                }
                // 质量
                double quality = jsonStar.optDouble("quality");
                origin.setQuality(quality);

                // 态度
                double attitude = jsonStar.optDouble("attitude");
                origin.setAttitude(attitude);

                // 回复
                double reply = jsonStar.optDouble("reply");
                origin.setReply(reply);

                route.setScore(origin);

                JSONArray jsonMarks = jsonMark.optJSONArray("marks");

                // marks
                if(jsonMarks != null)
                {
                    List<MasterDetail.MasterMark> stops = new ArrayList<MasterDetail.MasterMark>();

                    for(int i = 0, size = jsonMarks.length(); i < size; i++)
                    {
                        JSONObject jsonMarkItem = jsonMarks.optJSONObject(i);

                        // A MasterMark is added for every position, even when the element is not an
                        // object. Such marks stay empty, so mark indices match the "marks" array.
                        MasterDetail.MasterMark stop = new MasterDetail.MasterMark();

                        if(jsonMarkItem != null)
                        {
                            // Here the user id is read from "uid". It maps to id, the nickname
                            // to nickname and the avatar to avatar.
                            UserSummary photo = new UserSummary();
                            JSONObject jsonUser = jsonMarkItem.optJSONObject("user");
                            if(jsonUser != null)
                            {
                                // 用户ID
                                int uid = jsonUser.optInt("uid");
                                photo.setId(uid);
                                // 用户昵称
                                String nickname = jsonUser.optString("nickname");
                                photo.setNickname(nickname);
                                // 用户头像
                                String avatar = jsonUser.optString("avatar");
                                photo.setAvatar(avatar);
                                stop.setUser(photo);
                            }

                            // Keywords are set only when "keywords" is present. An empty array sets
                            // an empty list.
                            List<String> codes = new ArrayList<String>();
                            JSONArray jsonKeywordsItem = jsonMarkItem.optJSONArray("keywords");

                            // keywords
                            if(jsonKeywordsItem != null)
                            {
                                for(int j = 0, length = jsonKeywordsItem.length(); j < length; j++)
                                {
                                    codes.add(jsonKeywordsItem.optString(j));
                                }
                                stop.setKeywords(codes);
                            }

                            // 评分时间
                            String mark_time = jsonMarkItem.optString("mark_time");
                            stop.setMarkTime(mark_time);
                            // 评分内容
                            String mark_content = jsonMarkItem.optString("mark_content");
                            stop.setContent(mark_content);

                            // 服务名
                            String service_name = jsonMarkItem.optString("service_name");
                            // The service name goes to serviceName and the comment id to id.
                            stop.setServiceName(service_name);
                            // 评论ID
                            int id = jsonMarkItem.optInt("id");
                            stop.setId(id);
                        }
                        stops.add(stop);
                    }
                    route.setMarks(stops);
                }

                // The more link is attached only when "all_mark" is an object. Its uri maps to
                // role.
                Section.Author schedule = new Section.Author();
                JSONObject jsonAllMark = jsonMark.optJSONObject("all_mark");
                if(jsonAllMark != null)
                {
                    // 链接
                    String uri = jsonAllMark.optString("uri");
                    schedule.setRole(uri);

                    // 名称
                    String name = jsonAllMark.optString("name");
                    schedule.setName(name);

                    route.setMoreLink(schedule);
                }
            }
            profile.setMarks(route);

            // Services are set only when "services" is an array. id maps to id, price to price
            // and service_id to serviceId.
            List<MasterDetail.MasterService> segments = new ArrayList<MasterDetail.MasterService>();
            JSONArray jsonServices = jsonObject.optJSONArray("services");

            // services
            if(jsonServices != null)
            {
                for(int i = 0, size = jsonServices.length(); i < size; i++)
                {
                    JSONObject jsonService = jsonServices.optJSONObject(i);
                    MasterDetail.MasterService segment = new MasterDetail.MasterService();

                    // 服务项目id
                    int id = jsonService.optInt("id");
                    segment.setId(id);

                    // 服务项目名称
                    String name = jsonService.optString("name");
                    segment.setName(name);
                    // 价格
                    int price = jsonService.optInt("price");
                    segment.setPrice(price);
                    // 服务id
                    int service_id = jsonService.optInt("service_id");
                    segment.setServiceId(service_id);

                    segments.add(segment);
                }
                profile.setServices(segments);
            }

            // 服务状态
            JSONObject jsonOnService = jsonObject.optJSONObject("on_service");
            // The current service is set only when "on_service" is an object. out_time maps to outTime as an
            // int, 0 when missing.
            if(jsonOnService != null)
            {
                MasterDetail.CurrentService location = new MasterDetail.CurrentService();
                // 服务名称
                String name = jsonOnService.optString("name");
                location.setName(name);

                // 超时时间
                int out_time = jsonOnService.optInt("out_time");
                location.setOutTime(out_time);

                // 服务url
                String uri = jsonOnService.optString("uri");
                location.setUrl(uri);

                profile.setCurrentService(location);
            }

            // 开始通知
            int start_notice = jsonObject.optInt("start_notice");
            // start_notice is stored as stage and is 0 when absent.
            profile.setStartNotice(start_notice);

            return profile;
        }
        catch(JSONException e)
        {
            Log.e(tag, e.getMessage());
        }

        return null;
    }
}
