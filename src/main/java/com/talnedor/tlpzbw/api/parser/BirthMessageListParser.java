/*
 * Reads a top-level JSON array of birthday contacts into a BirthMessageList, one BirthMessage per
 * element in array order, copying each field by its JSON key.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.BirthMessageList;
import com.talnedor.app.entity.BirthMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthMessageListParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseBirthMessages(input);
	}

	public BirthMessageList parseBirthMessages(String input) throws JSONException {
		BirthMessageList dst = new BirthMessageList();

		// The input must be a JSON array, not an object; an empty array yields an empty list.
		JSONArray src = new JSONArray(input);
		int total = src.length();
		for (int i = 0; i < total; i++) {
			// getJSONObject throws JSONException if an element is not an object, so one bad entry
			// fails the whole parse.
			JSONObject item = src.getJSONObject(i);

			BirthMessage contact = new BirthMessage();
			contact.setId(item.optInt("id"));
			contact.setType(item.optInt("type"));
			contact.setName(item.optString("name"));
			contact.setAvatar(item.optString("avatar"));
			contact.setPhone(item.optString("phone"));
			contact.setHashedNumber(item.optString("hashed_number"));
			contact.setGender(item.optInt("gender"));
			contact.setYear(item.optInt("birth_y"));
			contact.setMonth(item.optInt("birth_m"));
			contact.setDay(item.optInt("birth_d"));
			// Missing numeric keys become 0 and missing string keys become empty strings through
			// the opt getters.
			contact.setLunarFlag(item.optInt("birth_is_lunar"));
			contact.setCreateTime(item.optLong("add_time"));
			contact.setStatus(item.optInt("status"));
			contact.setSource(item.optString("src"));
			contact.setMessage(item.optString("msg"));
			contact.setPlatform(item.optInt("srcIndex"));
			contact.setOpenId(item.optString("openId"));

			dst.addMessage(contact);
		}

		return dst;
	}
}
