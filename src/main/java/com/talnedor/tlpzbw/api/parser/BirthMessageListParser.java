package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.WidgetList;
import com.talnedor.app.entity.Contact6;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthMessageListParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseBirthMessages(input);
	}

	/**
	 * The input must be a top-level JSON array whose elements are all objects; getJSONObject
	 * throws JSONException on any other element, which ends the whole parse.
	 */
	public WidgetList parseBirthMessages(String input) throws JSONException {
		WidgetList dst = new WidgetList();

		JSONArray src = new JSONArray(input);
		int total = src.length();
		for (int i = 0; i < total; i++) {
			JSONObject item = src.getJSONObject(i);

			Contact6 contact = new Contact6();
			contact.setAccountType(item.optInt("id"));
			contact.setType(item.optInt("type"));
			contact.setName(item.optString("name"));
			// Keys and setters are paired here by position rather than by name; readers of
			// Contact6 depend on this exact pairing.
			contact.setNickname(item.optString("avatar"));
			contact.setAvatarUrl(item.optString("phone"));
			contact.setPhotoUrl(item.optString("hashed_number"));
			contact.setRemindType(item.optInt("gender"));
			contact.setYear(item.optInt("birth_y"));
			contact.setMonth(item.optInt("birth_m"));
			contact.setDay(item.optInt("birth_d"));
			contact.setLunarFlag(item.optInt("birth_is_lunar"));
			// add_time is the only field read as long; absent numbers become 0.
			contact.setCreateTime(item.optLong("add_time"));
			contact.setRepeatCount(item.optInt("status"));
			contact.setNote(item.optString("src"));
			contact.setMessage(item.optString("msg"));
			contact.setPlatform(item.optInt("srcIndex"));
			contact.setShareTag(item.optString("openId"));

			dst.addWidget(contact);
		}

		return dst;
	}
}
