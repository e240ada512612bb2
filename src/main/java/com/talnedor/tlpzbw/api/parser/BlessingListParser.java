package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.BlessingList;
import com.talnedor.app.entity.Range;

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
                ArrayList<Range> messages = new ArrayList<Range>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    Range message = new Range();
                    JSONObject temp = jSONArray.optJSONObject(i);
                    // "id" and "type" go into start and end, and "title" and "content" into the
                    // two labels. Missing numbers read as 0.
                    message.setStart(temp.optInt("id"));
                    message.setEnd(temp.optInt("type"));
                    message.setStartLabel(temp.optString("title"));
                    message.setEndLabel(temp.optString("content"));
                    messages.add(message);
                }
                resp.setBlessings(messages);
            }
        }
        return resp;
    }
}
