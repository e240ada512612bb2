/*
 * Reads a JSON object with a "words" string and an optional "avatars" array into a MissChatList;
 * parse delegates to parseMissChatList.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.MissChatList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissChatListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseMissChatList(json);
    }

    public MissChatList parseMissChatList(String json) throws JSONException {
        MissChatList result = new MissChatList();
        JSONObject jo = new JSONObject(json);
        result.setWords(jo.optString("words"));
        // Avatars are set only when the key exists, so absent avatars stay unset rather than
        // empty; each element is read as text, a number 5 becoming "5".
        if (jo.has("avatars")) {
            ArrayList<String> labels = new ArrayList<>();
            JSONArray ja = jo.optJSONArray("avatars");
            for (int i = 0; i < ja.length(); i++) {
                labels.add(ja.optString(i));
            }
            result.setAvatars(labels);
        }
        return result;
    }
}
