/*
 * Turns a birth-info JSON response into a StatusHolder whose status is a BirthWiki filled from
 * flat top-level keys. The generic parse entry only delegates to parseBirthInfo, so both routes
 * build the same object.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.StatusHolder;
import com.talnedor.app.entity.BirthWiki;

import org.json.JSONObject;

/**
 * 生日信息解析器
 */
public class BirthInfoParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        // The StatusHolder comes back as a plain Object, so callers of the generic entry must cast
        // it back.
        return parseBirthInfo(responseBody);
    }

    /**
     * Throws JSONException only when the text is not a JSON object; every field below is read with
     * opt calls, so a missing key gives a default instead of failing.
     */
    public StatusHolder parseBirthInfo(String jsonString) throws JSONException {
        // 解析JSON根对象
        var userInfoObject = new JSONObject(jsonString);

        var userDetail = new StatusHolder();
        var status = new BirthWiki();
        status.setBirthTitle(userInfoObject.optString("birth_title"));
        status.setBirthDesc(userInfoObject.optString("birth_desc"));
        // The three id fields use optInt, so a missing or unparseable id becomes 0, while missing
        // text fields become empty strings.
        status.setZodiacId(userInfoObject.optInt("zodiac_id"));
        status.setZodiacName(userInfoObject.optString("zodiac_name"));
        status.setZodiacDesc(userInfoObject.optString("zodiac_desc"));
        status.setAstroId(userInfoObject.optInt("astro_id"));
        status.setAstroName(userInfoObject.optString("astro_name"));
        status.setAstroDesc(userInfoObject.optString("astro_desc"));
        status.setColorId(userInfoObject.optInt("color_id"));
        status.setColorName(userInfoObject.optString("color_name"));
        status.setColorDesc(userInfoObject.optString("color_desc"));
        status.setFlower(userInfoObject.optString("flower"));
        status.setFlowerWords(userInfoObject.optString("flower_words"));
        status.setFlowerProverb(userInfoObject.optString("flower_proverb"));
        status.setFlowerDivining(userInfoObject.optString("flower_divining"));
        status.setTaroDesc(userInfoObject.optString("taro_desc"));
        status.setHealth(userInfoObject.optString("health"));
        status.setAdvise(userInfoObject.optString("advise"));
        status.setDisadvantage(userInfoObject.optString("disadvantage"));
        status.setAdvantage(userInfoObject.optString("advantage"));
        status.setLuckyNumStar(userInfoObject.optString("lucky_num_star"));
        status.setAphorism(userInfoObject.optString("aphorism"));
        status.setFamous(userInfoObject.optString("famous"));
        // The BirthWiki is attached only after all of its fields are set, so the returned holder
        // never carries a half-read status.
        userDetail.setStatus(status);

        return userDetail;
    }
}
