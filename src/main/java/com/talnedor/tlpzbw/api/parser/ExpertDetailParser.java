package com.talnedor.tlpzbw.api.parser;

import android.util.Log;

import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Profile2;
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
     * @return Profile2 专家详细信息
     */
    public Profile2 parseExpertDetail(String json)
    {
        // Only JSONException is caught. It is logged and the method returns null, so callers must
        // handle a null Profile2.
        try
        {
            JSONObject jsonObject = new JSONObject(json);

            // Missing scalar keys fall back to 0 or "". The mapping onto Profile2 is status to
            // width, comment_num to height, answer_num to depth and reply_avg to weight.
            Profile2 profile = new Profile2();

            // status
            int status = jsonObject.optInt("status");
            profile.setWidth(status);
            // 评论数
            int comment_num = jsonObject.optInt("comment_num");
            profile.setHeight(comment_num);
            // 回答数
            int answer_num = jsonObject.optInt("answer_num");
            profile.setDepth(answer_num);
            // 回答平均时长
            int reply_avg = jsonObject.optInt("reply_avg");
            profile.setWeight(reply_avg);
            profile.setWeight(reply_avg);

            // Each string list (tags, labels, aliases, notes, warnings) is set only when its array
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
                profile.setTags(tags);
            }

            JSONArray jsonGoodAtFields = jsonObject.optJSONArray("good_at_fields");

            // labels
            if(jsonGoodAtFields != null)
            {
                List<String> labels = new ArrayList<String>();

                for(int i = 0, size = jsonGoodAtFields.length(); i < size; i++)
                {
                    labels.add(jsonGoodAtFields.optString(i));
                }
                profile.setLabels(labels);
            }

            // 从业年数
            int work_years = jsonObject.optInt("work_years");
            // work_years goes to priority and is_choice to level. Both are 0 when absent.
            profile.setPriority(work_years);
            // 是否推荐
            int is_choice = jsonObject.optInt("is_choice");
            profile.setLevel(is_choice);

            JSONArray jsonCertifications = jsonObject.optJSONArray("certifications");

            // aliases
            if(jsonCertifications != null)
            {
                List<String> aliases = new ArrayList<String>();

                for(int i = 0, size = jsonCertifications.length(); i < size; i++)
                {
                    aliases.add(jsonCertifications.optString(i));
                }
                profile.setAliases(aliases);
            }

            // 简介
            String introduce = jsonObject.optString("introduce");
            // The introduction text goes to headline and the image url to summary.
            profile.setHeadline(introduce);
            // 简介大图url
            String introduce_img = jsonObject.optString("introduce_img");
            profile.setSummary(introduce_img);

            JSONArray jsonExperiences = jsonObject.optJSONArray("experiences");

            // entries
            if(jsonExperiences != null)
            {
                // One KeyValue is built per experience: time is the key and event is the value.
                List<Profile2.KeyValue> entries = new ArrayList<Profile2.KeyValue>();

                for(int i = 0, size = jsonExperiences.length(); i < size; i++)
                {
                    JSONObject jsonExperience = jsonExperiences.optJSONObject(i);

                    Profile2.KeyValue entry = new Profile2.KeyValue();
                    // 时间
                    String time = jsonExperience.optString("time");
                    entry.setKey(time);
                    // 经历
                    String event = jsonExperience.optString("event");
                    entry.setValue(event);

                    entries.add(entry);
                }
                profile.setEntries(entries);
            }

            // 服务案例数
            int service_case_num = jsonObject.optInt("service_case_num");
            profile.setCount(service_case_num);

            JSONArray jsonServiceItems = jsonObject.optJSONArray("service_items");

            // notes
            if(jsonServiceItems != null)
            {
                List<String> notes = new ArrayList<String>();

                for(int i = 0, size = jsonServiceItems.length(); i < size; i++)
                {
                    notes.add(jsonServiceItems.optString(i));
                }
                profile.setNotes(notes);
            }

            JSONArray jsonForecastCase = jsonObject.optJSONArray("forecast_case");

            // warnings
            if(jsonForecastCase != null)
            {
                List<String> warnings = new ArrayList<String>();

                for(int i = 0, size = jsonForecastCase.length(); i < size; i++)
                {
                    warnings.add(jsonForecastCase.optString(i));
                }
                profile.setWarnings(warnings);
            }

            // The route is always attached to the profile. When "mark" is absent it carries no
            // origin, stops or schedule.
            JSONObject jsonMark = jsonObject.optJSONObject("mark");

            // mark
            Profile2.Route route = new Profile2.Route();
            if(jsonMark != null)
            {
                // The three star scores use optDouble, so a missing score is NaN rather than 0.
                // Quality maps to x, attitude to y and reply to z.
                Profile2.Vector3 origin = new Profile2.Vector3();
                JSONObject jsonStar = jsonMark.optJSONObject("star");
                if(jsonStar == null)
                {
                    jsonStar = new JSONObject();
                }
                // 质量
                double quality = jsonStar.optDouble("quality");
                origin.setX(quality);

                // 态度
                double attitude = jsonStar.optDouble("attitude");
                origin.setY(attitude);

                // 回复
                double reply = jsonStar.optDouble("reply");
                origin.setZ(reply);

                route.setOrigin(origin);

                JSONArray jsonMarks = jsonMark.optJSONArray("marks");

                // stops
                if(jsonMarks != null)
                {
                    List<Profile2.Stop> stops = new ArrayList<Profile2.Stop>();

                    for(int i = 0, size = jsonMarks.length(); i < size; i++)
                    {
                        JSONObject jsonMarkItem = jsonMarks.optJSONObject(i);

                        // A Stop is added for every position, even when the element is not an
                        // object. Such stops stay empty, so stop indices match the "marks" array.
                        Profile2.Stop stop = new Profile2.Stop();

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
                                stop.setStation(photo);
                            }

                            // Codes are set only when "keywords" is present. An empty array sets
                            // an empty list.
                            List<String> codes = new ArrayList<String>();
                            JSONArray jsonKeywordsItem = jsonMarkItem.optJSONArray("keywords");

                            // codes
                            if(jsonKeywordsItem != null)
                            {
                                for(int j = 0, length = jsonKeywordsItem.length(); j < length; j++)
                                {
                                    codes.add(jsonKeywordsItem.optString(j));
                                }
                                stop.setCodes(codes);
                            }

                            // 评分时间
                            String mark_time = jsonMarkItem.optString("mark_time");
                            stop.setName(mark_time);
                            // 评分内容
                            String mark_content = jsonMarkItem.optString("mark_content");
                            stop.setCity(mark_content);

                            // 服务名
                            String service_name = jsonMarkItem.optString("service_name");
                            // The service name goes to phone and the comment id to duration.
                            stop.setPhone(service_name);
                            // 评论ID
                            int id = jsonMarkItem.optInt("id");
                            stop.setDuration(id);
                        }
                        stops.add(stop);
                    }
                    route.setStops(stops);
                }

                // The schedule is attached only when "all_mark" is an object. Its uri maps to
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

                    route.setSchedule(schedule);
                }
            }
            profile.setRoute(route);

            // Segments are set only when "services" is an array. id maps to index, price to start
            // and service_id to end.
            List<Profile2.Segment> segments = new ArrayList<Profile2.Segment>();
            JSONArray jsonServices = jsonObject.optJSONArray("services");

            // segments
            if(jsonServices != null)
            {
                for(int i = 0, size = jsonServices.length(); i < size; i++)
                {
                    JSONObject jsonService = jsonServices.optJSONObject(i);
                    Profile2.Segment segment = new Profile2.Segment();

                    // 服务项目id
                    int id = jsonService.optInt("id");
                    segment.setIndex(id);

                    // 服务项目名称
                    String name = jsonService.optString("name");
                    segment.setLabel(name);
                    // 价格
                    int price = jsonService.optInt("price");
                    segment.setStart(price);
                    // 服务id
                    int service_id = jsonService.optInt("service_id");
                    segment.setEnd(service_id);

                    segments.add(segment);
                }
                profile.setSegments(segments);
            }

            // 服务状态
            JSONObject jsonOnService = jsonObject.optJSONObject("on_service");
            // The location is set only when "on_service" is an object. out_time maps to zone as an
            // int, 0 when missing.
            if(jsonOnService != null)
            {
                Profile2.Location location = new Profile2.Location();
                // 服务名称
                String name = jsonOnService.optString("name");
                location.setDistrict(name);

                // 超时时间
                int out_time = jsonOnService.optInt("out_time");
                location.setZone(out_time);

                // 服务url
                String uri = jsonOnService.optString("uri");
                location.setAddress(uri);

                profile.setLocation(location);
            }

            // 开始通知
            int start_notice = jsonObject.optInt("start_notice");
            // start_notice is stored as stage and is 0 when absent.
            profile.setStage(start_notice);

            return profile;
        }
        catch(JSONException e)
        {
            Log.e(tag, e.getMessage());
        }

        return null;
    }
}
