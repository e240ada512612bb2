/*
 * Parses a share response into a CommentSubmitResult. It always sets the id, and sets the enabled
 * flag, words and content only when a "shareParams" key exists.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.CommentSubmitResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the share id and optional share parameters into CommentSubmitResult.
 */
public class ShareInfoParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseShareInfo(response);
    }

    public CommentSubmitResult parseShareInfo(String response) throws JSONException {
        JSONObject wrapper = new JSONObject(response);
        CommentSubmitResult entity = new CommentSubmitResult();
        entity.setId(wrapper.optInt("id"));
        if (wrapper.has("shareParams")) {
            // getJSONObject throws JSONException when "shareParams" is present but not an object,
            // and that exception propagates out of parse.
            JSONObject object = wrapper.getJSONObject("shareParams");
            // enabled is true only for a "show" of exactly 1. A missing "show" reads as 0 and
            // leaves it false.
            entity.setEnabled(object.optInt("show") == 1);
            entity.setWords(object.optString("words"));
            entity.setContent(object.optString("content"));
        }
        return entity;
    }
}
