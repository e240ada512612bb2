/*
 * Maps a fate-match response onto a FateResult. Optional "user" and "partner" objects each become
 * a FateInfo holding a fate and its description. The key, relationship and jiXing fields are
 * copied from the top level.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.FateInfo;
import com.talnedor.app.entity.FateResult;

import org.json.JSONObject;

public class FateResultParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseFateResult(input);
	}

	public FateResult parseFateResult(String input) throws JSONException {

		JSONObject object = new JSONObject(input);

		FateResult dst = new FateResult();

		// When "user" or "partner" is absent or not an object, that side is left unset rather than
		// given an empty FateInfo.
		if (object.optJSONObject("user") != null) {
			JSONObject user = object.optJSONObject("user");

			FateInfo info = new FateInfo();
			info.setFate(user.optString("fate"));
			info.setFateDesc(user.optString("fateDesc"));

			dst.setUser(info);
		}

		if (object.optJSONObject("partner") != null) {
			JSONObject partner = object.optJSONObject("partner");

			FateInfo info = new FateInfo();
			info.setFate(partner.optString("fate"));
			info.setFateDesc(partner.optString("fateDesc"));

			dst.setPartner(info);

		}

		// Top-level fields are always copied, and missing ones become empty strings or 0.
		dst.setKey(object.optString("key"));
		dst.setKeyDescn(object.optString("keyDescn"));

		dst.setRelationshipInt(object.optInt("relationshipInt"));
		dst.setRelationshipDescn(object.optString("relationshipDescn"));
		dst.setRelationshipSlogan(object.optString("relationshipSlogan"));

		dst.setJiXing(object.optString("jiXing"));
		dst.setJiXingDescn(object.optString("jiXingDescn"));
		return dst;
	}

}
