package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.NoticeSettings;

public class ObjectParser extends JsonParser {

    @Override
    public Object parse (String json) {
        return parseObject(json);
    }

    /**
     * Parsing is left to NoticeSettings.fromJson, and this method declares no JSONException.
     */
    public NoticeSettings parseObject(String json) {
        return new NoticeSettings().fromJson(json);
    }
    
}
