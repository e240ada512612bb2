package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.StatusHolder;
import com.talnedor.app.entity.ContactProfile;

import org.json.JSONObject;

/**
 * 生日信息解析器
 */
public class BirthInfoParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseBirthInfo(responseBody);
    }

    /**
     * The response is one flat object and every key is optional. Absent strings become empty, and
     * absent ids become 0.
     */
    public StatusHolder parseBirthInfo(String jsonString) throws JSONException {
        // 解析JSON根对象
        var userInfoObject = new JSONObject(jsonString);

        var userDetail = new StatusHolder();
        var status = new ContactProfile();
        // Most values land in ContactProfile setters with unrelated names, e.g. birth_desc in
        // School, health in Email, aphorism in Phone. Readers depend on this exact mapping.
        status.setBirthTitle(userInfoObject.optString("birth_title"));
        status.setSchool(userInfoObject.optString("birth_desc"));
        // The zodiac, astro and color ids are ints, so an absent id reads as 0.
        status.setLevel(userInfoObject.optInt("zodiac_id"));
        status.setBackground(userInfoObject.optString("zodiac_name"));
        status.setMotto(userInfoObject.optString("zodiac_desc"));
        status.setFollowCount(userInfoObject.optInt("astro_id"));
        status.setRelation(userInfoObject.optString("astro_name"));
        status.setPhoto(userInfoObject.optString("astro_desc"));
        status.setLikeCount(userInfoObject.optInt("color_id"));
        status.setCover(userInfoObject.optString("color_name"));
        status.setSignature(userInfoObject.optString("color_desc"));
        status.setHometown(userInfoObject.optString("flower"));
        status.setJob(userInfoObject.optString("flower_words"));
        status.setMarriage(userInfoObject.optString("flower_proverb"));
        status.setWeibo(userInfoObject.optString("flower_divining"));
        status.setName(userInfoObject.optString("taro_desc"));
        status.setEmail(userInfoObject.optString("health"));
        status.setAdvise(userInfoObject.optString("advise"));
        status.setQq(userInfoObject.optString("disadvantage"));
        status.setCompany(userInfoObject.optString("advantage"));
        status.setWechat(userInfoObject.optString("lucky_num_star"));
        status.setPhone(userInfoObject.optString("aphorism"));
        status.setHobby(userInfoObject.optString("famous"));
        userDetail.setStatus(status);

        return userDetail;
    }
}
