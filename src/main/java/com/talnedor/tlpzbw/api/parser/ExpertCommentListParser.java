/*
 * Turns a list of expert comments into a PartialList of Section.Lesson objects, reusing lesson
 * fields: star as number, mark_time as title, content as summary, reply_content as url, id as
 * note, keywords as tags, and the commenting user as a UserSummary source. parse delegates to
 * parseExpertCommentList, and malformed input throws JSONException to the caller.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专家评论信息列表Json解析器
 */
public class ExpertCommentListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseExpertCommentList(json);
    }

    /**
     * 解析专家评论信息列表
     *
     * @param json Json数据
     * @return PartialList 专家评论信息列表
     */
    public PartialList parseExpertCommentList(String json) throws JSONException {
        PartialList lessonList = new PartialList();
        JSONObject jsonObject = new JSONObject(json);
        // items
        JSONArray jsonItems = jsonObject.optJSONArray("items");

        // lessons
        if (jsonItems != null) {
            // When "items" is missing or not an array, setItems is never called; an empty array
            // sets an empty list.
            ArrayList<Section.Lesson> lessons = new ArrayList<Section.Lesson>();

            for (int i = 0, size = jsonItems.length(); i < size; i++) {
                JSONObject jsonItem = jsonItems.optJSONObject(i);

                // Elements that are not objects are skipped, so lesson positions can shift
                // relative to "items": [a, 5, b] yields two lessons.
                if (jsonItem != null) {
                    Section.Lesson lesson = new Section.Lesson();

                    // 评分
                    int star = jsonItem.optInt("star");
                    // star is read as an int, so a fractional rating such as 4.5 is truncated to 4
                    // by optInt.
                    lesson.setNumber(star);

                    // 评论时间
                    String mark_time = jsonItem.optString("mark_time");
                    lesson.setTitle(mark_time);

                    // 评论内容
                    String content = jsonItem.optString("content");
                    lesson.setSummary(content);

                    // 回复内容
                    String reply_content = jsonItem.optString("reply_content");
                    lesson.setUrl(reply_content);

                    // can_reply
                    int can_reply = jsonItem.optInt("can_reply");
                    // done is true only when can_reply is exactly 1; a missing key gives 0 and so
                    // false.
                    lesson.setDone(can_reply == 1);

                    // 评论ID
                    String id = jsonItem.optString("id");
                    lesson.setNote(id);

                    JSONObject jsonUser = jsonItem.optJSONObject("user");

                    // source
                    if (jsonUser != null) {
                        // source stays unset when "user" is absent or not an object, and uid
                        // defaults to 0 when missing.
                        UserSummary source = new UserSummary();

                        // 用户头像
                        String avatar = jsonUser.optString("avatar");
                        source.setAvatar(avatar);
                        // 用户昵称
                        String nickname = jsonUser.optString("nickname");
                        source.setNickname(nickname);
                        // 用户ID
                        int uid = jsonUser.optInt("uid");
                        source.setId(uid);

                        lesson.setSource(source);
                    }

                    JSONArray jsonKeywords = jsonItem.optJSONArray("keywords");

                    // tags
                    if (jsonKeywords != null) {
                        // tags are set only when "keywords" is an array; numeric elements become
                        // strings through optString.
                        List<String> tags = new ArrayList<String>();

                        for (int j = 0, length = jsonKeywords.length(); j < length; j++) {
                            tags.add(jsonKeywords.optString(j));
                        }
                        lesson.setTags(tags);
                    }
                    lessons.add(lesson);
                }
            }
            lessonList.setItems(lessons);
        }

        return lessonList;
    }
}
