package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.Banner;

import org.json.JSONObject;

/**
 * Parses a single message object with the same key mapping as FeedbackListParser.
 */
public class FeedbackParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseFeedback(response);
    }

    public Banner parseFeedback(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        Banner banner = new Banner();
        banner.setSort(object.optInt("id"));
        banner.setTitle(object.optString("add_on"));
        banner.setSubtitle(object.optString("type"));
        banner.setImage(object.optString("content"));
        // Only an "is_response" of exactly 1 selects the banner.
        banner.setSelected(object.optInt("is_response") == 1);
        return banner;
    }
}
