package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ProfileSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the share id and optional share parameters into ProfileSettings.
 */
public class ShareInfoParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseShareInfo(response);
    }

    public ProfileSettings parseShareInfo(String response) throws JSONException {
        JSONObject wrapper = new JSONObject(response);
        ProfileSettings entity = new ProfileSettings();
        entity.setCount(wrapper.optInt("id"));
        if (wrapper.has("shareParams")) {
            // getJSONObject throws JSONException when "shareParams" exists but is not an object.
            JSONObject object = wrapper.getJSONObject("shareParams");
            // Sharing is enabled only when "show" is exactly 1.
            entity.setEnabled(object.optInt("show") == 1);
            entity.setLabel(object.optString("words"));
            entity.setUrl(object.optString("content"));
        }
        return entity;
    }
}
