/*
 * Parses a contact list response into a PersonList. Each entry of "items" becomes a Person
 * carrying union id, name, avatar, gender, birthday parts, astro name, recommendation reason,
 * birthday label and recommend id. parse delegates to parseContacts.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.PersonList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsResultParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseContacts(json);
	}

	public PersonList parseContacts(String responseString) throws JSONException {
		PersonList response = new PersonList();
		JSONObject json = new JSONObject(responseString);

		if (json.has("items")) {
			ArrayList<Person> list = new ArrayList<Person>();

			JSONArray data = json.optJSONArray("items");
			// The null check sits in the loop condition, so a non-array "items" still sets an
			// empty list on the response instead of returning early.
			for (int i = 0; data != null && i < data.length(); i++) {
				Person f = new Person();
				JSONObject item = data.optJSONObject(i);

				f.setCaption(item.optString("unionId"));
				f.setTitle(item.optString("name")); //姓名
				f.setLinkUrl(item.optString("avatar")); //头像
				f.setState(item.optInt("gender")); //性别
				f.setYear(item.optInt("year")); //生日年
				f.setMonth(item.optInt("month")); //生日月
				f.setDay(item.optInt("day")); //生日日
				f.setLunar(item.optInt("isLunar")); //是否农历
				f.setExtra(item.optString("astroName")); //星座
				f.setSummary(item.optString("reason"));
				f.setTagline(item.optString("birthday_label")); //生日日期描述
				f.setCoverUrl(item.optString("recommendId"));

				list.add(f);
			}
			response.setPersons(list);
		}

		return response;
	}

}
