package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.CountedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseToken(json);
	}

	/**
	 * All three keys are required. A missing key, or a uid or expired_in that is not numeric,
	 * throws JSONException.
	 */
	public CountedName parseToken(String res) throws JSONException {
		JSONObject json = new JSONObject(res);
		CountedName item = new CountedName();
		item.setName(json.getString("tok"));
		item.setCount(json.getInt("uid"));
		item.setLimit(json.getInt("expired_in"));
		return item;
	}
}
