/*
 * Parses a flat "items" array of people into a MemberGroup of OnlineMember entries, copying union
 * id, contact, birth date, astro, reminder and recommendation fields. It maps the same keys as the
 * grouped contact parser, but without a group label, uuid, shouxing or days label. parse delegates
 * to parseItems.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.MemberGroup;
import com.talnedor.app.entity.OnlineMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人解析
 */
public class WishPersonListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseItems(json);
    }

    public MemberGroup parseItems(String json) throws JSONException {
        MemberGroup groupList = new MemberGroup();
        JSONObject json2 = new JSONObject(json);
        if (json2.has("items")) {
            JSONArray data = json2.optJSONArray("items");

            // An absent, non-array or empty "items" returns a MemberGroup whose members were never
            // set.
            if (data == null || data.length() <= 0) {
                return groupList;
            }

            ArrayList<OnlineMember> list = new ArrayList<OnlineMember>();
            for (int i = 0; i < data.length(); i++) {
                OnlineMember l = new OnlineMember();

                JSONObject item = data.optJSONObject(i);

                l.setUnionId(item.optString("union_id"));
                l.setPhone(item.optString("phone"));
                l.setName(item.optString("name"));
                l.setAvatarUrl(item.optString("avatar"));
                l.setGender(item.optInt("gender"));
                l.setBirthYear(item.optInt("birth_y"));
                l.setBirthMonth(item.optInt("birth_m"));
                l.setBirthDay(item.optInt("birth_d"));
                l.setBirthIsLunar(item.optInt("birth_l"));
                l.setBirthLabel(item.optString("birth_label"));
                l.setAstro(item.optString("astro"));

                l.setDays(item.optInt("days"));
                l.setRecommendId(item.optInt("recommend_id"));
                // online is true only for is_new == 1. score goes into nickname2 and reason into
                // avatar, while the image URL goes into avatarUrl.
                l.setOnline(item.optInt("is_new") == 1);
                l.setNickname2(item.optString("score"));
                l.setAvatar(item.optString("reason"));
                l.setRemindSetting(item.optInt("remind_setting"));

                list.add(l);
            }
            groupList.setMembers(list);
        }
        return groupList;
    }

}
