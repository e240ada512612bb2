/*
 * Converts an upload token response into an AuthToken, storing the token, an absolute expiry time
 * and the action value.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.AuthToken;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTokenParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseUploadToken(json);
	}

	public AuthToken parseUploadToken(String res) throws JSONException {
		AuthToken info = new AuthToken();

		JSONObject json = new JSONObject(res);
		info.setAccessToken(json.getString("upload_token")); //token
		// expires is treated as seconds from now: expires of 3600 at time T in milliseconds gives
		// T + 3,600,000.
		info.setExpiresAt(System.currentTimeMillis() + json.getLong("expires") * 1000); //过期
		info.setRefreshToken(json.getString("action"));
		return info;
	}

}
