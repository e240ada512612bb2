package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.NoticeSettings;

public class ObjectParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseObject(json);
    }

    /**
     * Parsing is left to NoticeSettings.fromJson, and this method declares no JSONException.
     */
    public NoticeSettings parseObject(String json) throws JSONException {
        return new NoticeSettings().fromJson(json);
    }
    
}
