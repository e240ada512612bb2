/*
 * Collects the "items" array of a JSON object into a StringList of text values in array order;
 * parse delegates to parseStringList.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.StringList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseStringList(json);
    }

    public StringList parseStringList(String json) throws JSONException {
        StringList result = new StringList();
        JSONObject jo = new JSONObject(json);
        if (jo.has("items")) {
            JSONArray ja = jo.optJSONArray("items");
            // Values are set only for a non-empty array; a missing, non-array or empty "items"
            // leaves them unset rather than an empty list.
            if (ja != null && ja.length() > 0) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    list.add(ja.optString(i));
                }
                result.setValues(list);
            }
        }
        return result;
    }
}
