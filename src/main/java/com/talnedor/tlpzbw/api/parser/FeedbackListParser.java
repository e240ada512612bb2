package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.MessageList;
import com.talnedor.app.entity.Banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response must be a top-level JSON array of messages, each stored as a Banner.
 */
public class FeedbackListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseFeedbacks(response);
    }

    public MessageList parseFeedbacks(String response) throws JSONException {
        MessageList wrapper = new MessageList();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            JSONObject object = (JSONObject) array.get(i);
            Banner banner = new Banner();
            // Keep this mapping in step with FeedbackParser, which reads the same keys.
            banner.setSort(object.optInt("id"));
            banner.setTitle(object.optString("add_on"));
            banner.setSubtitle(object.optString("type"));
            banner.setImage(object.optString("content"));
            // A message is marked responded only when "is_response" is exactly 1.
            banner.setSelected(object.optInt("is_response") == 1);
            wrapper.addMessage(banner);
        }
        return wrapper;
    }
}
