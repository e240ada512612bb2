/*
 * Converts a JSON response into a BlessingList by turning each object in "items" into a Blessing
 * with id, type, title and content. parse delegates to parseMessageList, and messages keep the
 * array order.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.BlessingList;
import com.talnedor.app.entity.Blessing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlessingListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseMessageList(response);
    }

    /**
     * Blessings are set only when "items" is a non-empty array. Otherwise the response keeps its
     * default notices.
     */
    public BlessingList parseMessageList(String response) throws JSONException {
        BlessingList resp = new BlessingList();
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("items")) {
            JSONArray jSONArray = jsonObject.optJSONArray("items");
            if (jSONArray != null && jSONArray.length() > 0) {
                ArrayList<Blessing> messages = new ArrayList<Blessing>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    Blessing message = new Blessing();
                    // optJSONObject returns null for a non-object element, so the next line would
                    // throw NullPointerException. Every element is expected to be an object.
                    JSONObject temp = jSONArray.optJSONObject(i);
                    // Missing numbers read as 0.
                    message.setId(temp.optInt("id"));
                    message.setType(temp.optInt("type"));
                    message.setTitle(temp.optString("title"));
                    message.setContent(temp.optString("content"));
                    messages.add(message);
                }
                resp.setBlessings(messages);
            }
        }
        return resp;
    }
}
