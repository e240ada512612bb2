/*
 * Builds a BuddyPageResp from the "data" array of a suggestion response. Each entry becomes a
 * Person with name, avatar, gender, birthday parts, astro name, birthday label and a target union
 * id. parse delegates to parseSuggestions.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.BuddyPageResp;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人推荐解析
 */
public class ContactSuggestionParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseSuggestions(json);
	}

	public BuddyPageResp parseSuggestions(String responseString) throws JSONException {
		BuddyPageResp r = new BuddyPageResp();

		JSONObject json = new JSONObject(responseString);
		// An absent, non-array or empty "data" returns the response without calling setBuddies.
		if (json.has("data")) {
			JSONArray data = json.optJSONArray("data");
			if (data == null || data.length() <= 0) {
				return r;
			}

			ArrayList<Person> list = new ArrayList<Person>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				Person s = new Person();

				s.setTitle(item.optString("name")); //姓名
				s.setLinkUrl(item.optString("avatar")); //头像
				s.setState(item.optInt("gender")); //性别

				s.setYear(item.optInt("year")); //生日年
				s.setMonth(item.optInt("month")); //生日月
				s.setDay(item.optInt("day")); //生日日
				s.setLunar(item.optInt("isLunar")); //是否农历
				s.setExtra(item.optString("astroName")); //星座
				s.setTagline(item.optString("birthday_label")); //生日日期描述

				// to_unionid is kept in the caption field, the same field the other Person parsers
				// here fill from "unionId".
				s.setCaption(item.optString("to_unionid"));

				list.add(s);
			}
			r.setBuddies(list);
		}

		return r;
	}
}
