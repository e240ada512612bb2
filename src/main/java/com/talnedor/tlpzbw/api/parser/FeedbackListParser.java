package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.MessageList;
import com.talnedor.app.entity.FeedbackMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response must be a top-level JSON array of messages, each stored as a FeedbackMessage.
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
            FeedbackMessage message = new FeedbackMessage();
            // Keep this mapping in step with FeedbackParser, which reads the same keys.
            message.setId(object.optInt("id"));
            message.setAddOn(object.optString("add_on"));
            message.setType(object.optString("type"));
            message.setContent(object.optString("content"));
            // A message is marked responded only when "is_response" is exactly 1.
            message.setResponse(object.optInt("is_response") == 1);
            wrapper.addMessage(message);
        }
        return wrapper;
    }
}
