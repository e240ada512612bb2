/*
 * Reads tok, uid and expired_in into a RegisterToken; parse delegates to parseToken.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.RegisterToken;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseToken(json);
	}

	public RegisterToken parseToken(String res) throws JSONException {
		JSONObject json = new JSONObject(res);
		RegisterToken item = new RegisterToken();
		// The get reads throw JSONException when a key is missing or has the wrong type, so a
		// partial response fails instead of yielding defaults.
		item.setToken(json.getString("tok"));
		item.setUid(json.getInt("uid"));
		item.setExpiredIn(json.getInt("expired_in"));
		return item;
	}
}
