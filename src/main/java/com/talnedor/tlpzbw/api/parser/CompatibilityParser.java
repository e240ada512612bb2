/*
 * Maps a pairing-result JSON object onto a TimelineItem holding four numeric values and three text
 * descriptions, each read with opt calls, so absent keys give 0 or an empty string.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.TimelineItem;

import org.json.JSONObject;

/**
 * 配对结果解析器
 */
public class CompatibilityParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseCompatibility(responseBody);
    }

    /*
     * 解析配对结果信息
     */
    public TimelineItem parseCompatibility(String jsonString) throws JSONException {
        var json = new JSONObject(jsonString);
        var compatibility = new TimelineItem();

        // Setter names do not follow the keys: friendship goes to Type, love to Score, marriage to
        // Count and family to Rank.
        compatibility.setType(json.optInt("friendship_value"));

        compatibility.setScore(json.optInt("love_value"));

        compatibility.setCount(json.optInt("marriage_value"));

        compatibility.setRank(json.optInt("family_value"));

        compatibility.setTitle(json.optString("star_desc"));

        compatibility.setSubtitle(json.optString("fate_desc"));

        compatibility.setDetail(json.optString("love_desc"));

        return compatibility;
    }
}
