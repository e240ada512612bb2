package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.TokenHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUrlParser extends JsonParser {
	
	@Override
	public Object parse (String json) throws JSONException {
		return parseParamUrl(json);
	}

	public TokenHolder parseParamUrl(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		TokenHolder url = new TokenHolder();
		// "param" is optional and its absence leaves the expiry unset. "url" is required, and both
		// getters throw JSONException on a missing or unconvertible value.
		if (data.has("param")) {
			url.setExpiresAt(data.getLong("param"));
		}
		url.setToken(data.getString("url"));
		return url;
	}
	
}
