/*
 * Parser that maps a JSON reply onto an EmptyResponse with Gson; parse() hands straight to
 * parseEmptyResponse.
 */
package com.talnedor.api;

import com.talnedor.tlpzbw.api.parser.JsonParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EmptyResponseParser extends JsonParser {
    @Override
    public Object parse(String json) {
        return parseEmptyResponse(json);
    }

    public EmptyResponse parseEmptyResponse(String json) {
        EmptyResponse recordArrayList = new EmptyResponse();
        Type type = new TypeToken<EmptyResponse>() {}.getType();
        // The target type has no fields, so keys in the reply are ignored; Gson returns null when
        // the input is null.
        return new Gson().fromJson(json, type);
    }
}
