package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.FeedbackMessage;

import org.json.JSONObject;

/**
 * Parses a single message object with the same key mapping as FeedbackListParser.
 */
public class FeedbackParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseFeedback(response);
    }

    public FeedbackMessage parseFeedback(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        FeedbackMessage message = new FeedbackMessage();
        message.setId(object.optInt("id"));
        message.setAddOn(object.optString("add_on"));
        message.setType(object.optString("type"));
        message.setContent(object.optString("content"));
        // Only an "is_response" of exactly 1 marks the message responded.
        message.setResponse(object.optInt("is_response") == 1);
        return message;
    }
}
