/*
 * Reads an optional "welfare" object into a WelfareConfig through parseWelfare, turning is_show
 * into an enabled flag and copying time and give_time as integers.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.WelfareConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseWelfare(json);
    }

    /**
     * Without a "welfare" key the WelfareConfig is returned untouched.
     */
    public WelfareConfig parseWelfare(String json) throws JSONException {
        WelfareConfig settings = new WelfareConfig();
        JSONObject jsonObject = new JSONObject(json);

        // The check uses optJSONObject, so a "welfare" key holding a non-object value is treated
        // like a missing key.
        if (jsonObject.optJSONObject("welfare") != null) {
            JSONObject object = jsonObject.optJSONObject("welfare");

            // Only an is_show equal to 1 enables the config; 0, other numbers or a missing key
            // leave it disabled.
            boolean hasWelfare = object.optInt("is_show") == 1;
            settings.setEnabled(hasWelfare);

            int count = object.optInt("time");
            settings.setTime(count);

            // give_time, like time above, defaults to 0 when absent.
            int limit = object.optInt("give_time");
            settings.setGiveTime(limit);
        }

        return settings;
    }
}
