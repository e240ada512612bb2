/*
 * Reads a user profile from JSON into a Person. parse and the String overload of parseProfile take
 * the object under the "me" key, and getJSONObject throws when it is absent. They hand it to the
 * static parseProfile, which copies fields with opt* reads, so other missing keys yield defaults.
 */
package com.talnedor.api;

import android.text.TextUtils;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Owner;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyProfileParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseProfile(json);
    }



    /**
     * 解析 "me" 节点下的用户资料
     * @param json
     * @return Feed
     */
    public Person parseProfile(String json) throws JSONException {
        return parseProfile(new JSONObject(json).getJSONObject("me"));
    }

    /**
     * 解析用户资料
     * @param obj 用户信息
     * @return Feed
     */
    public static Person parseProfile(JSONObject obj) {

        Person record = new Person();
        record.setUniqueKey(obj.optString("uuid"));
        record.setTitle(obj.optString("name"));
        record.setPageUrl(obj.optString("forum_nickname"));
        // gender and birth_t fall back to -1 when absent, so a missing value differs from 0 there;
        // the other int reads fall back to 0.
        record.setState(obj.optInt("gender", -1));
        record.setLinkUrl(obj.optString("avatar"));
        // addFileUrl is called for both numbers, phone1 first, even when a value is empty.
        record.addFileUrl(obj.optString("phone1"));
        record.addFileUrl(obj.optString("phone2"));
        record.setBrief(obj.optString("address"));
        record.setCreatedAt(obj.optInt("birth_y"));
        record.setBirthMonth(obj.optInt("birth_m"));
        record.setBirthDay(obj.optInt("birth_d"));
        record.setBirthType(obj.optInt("birth_t", -1));
        // subType is set to 0 whatever the input holds.
        record.setSubType(0);
        record.setUpdatedAt(obj.optInt("birth_l"));
        record.setTagName(obj.optString("astro"));
        record.setThumbnail(obj.optString("wishUri"));
        record.setCategory(obj.optString("cardUri"));
        record.setMemo(obj.optString("shengxiao"));
        record.setRemindDays(obj.optInt("birth_remind_days"));
        record.setRemindDouble(obj.optInt("birth_remind_double"));
        record.setDescription(obj.optString("remark"));
        record.setNote(obj.optString("shouXing"));
        record.setCount(obj.optInt("days"));

        // An Owner is attached in every case, but company and duty are set only when non-empty,
        // leaving the Owner defaults otherwise.
        Owner owner = new Owner();

        String company = obj.optString("company");
        if (StringUtils.isNotEmpty(company)) {
            owner.setCompany(company);
        }
        String duty = obj.optString("duty");
        if (StringUtils.isNotEmpty(duty)) {
            owner.setDuty(duty);
        }
        record.setOwner(owner);

        // A Profile header is created whenever the hometown_address key exists, even if its value
        // is an empty string.
        if (obj.has("hometown_address")) {
            Profile head = new Profile();
            head.setCity(obj.optString("hometown_address"));
            record.setHeaderInfo(head);

        }

        // Empty strings are filtered out of the label array, and setImageList is skipped for an
        // empty or non-array label; for example ["a","","b"] gives [a, b].
        if (obj.has("label")) {
            JSONArray track = obj.optJSONArray("label");
            if (track != null && track.length() > 0) {
                ArrayList<String> infoList = new ArrayList<>();
                for (int i = 0; i < track.length(); i++) {
                    if (!TextUtils.isEmpty(track.optString(i))) {
                        infoList.add(track.optString(i));
                    }
                }
                record.setImageList(infoList);
            }
        }
        record.setSource(obj.optString("emotion_state"));
        record.setHash(obj.optString("profession"));
        record.setDetail(obj.optString("signature"));

        return record;
    }



}
