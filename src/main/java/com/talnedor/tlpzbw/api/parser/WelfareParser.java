package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.Settings2;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseWelfare(json);
    }

    /**
     * Without a "welfare" key the Settings2 is returned untouched.
     */
    public Settings2 parseWelfare(String json) throws JSONException {
        Settings2 settings = new Settings2();
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.optJSONObject("welfare") != null) {
            JSONObject object = jsonObject.optJSONObject("welfare");

            // Only is_show 1 enables it. Missing counts and limits become 0.
            boolean hasWelfare = object.optInt("is_show") == 1;
            settings.setEnabled(hasWelfare);

            int count = object.optInt("time");
            settings.setCount(count);

            int limit = object.optInt("give_time");
            settings.setLimit(limit);
        }

        return settings;
    }
}
