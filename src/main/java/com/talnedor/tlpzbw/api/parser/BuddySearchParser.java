/*
 * Turns a JSON object's "items" array into a BuddyListResp that holds one Person per entry. parse
 * delegates to parseBuddies, which copies each item's fields into Person setters whose names
 * differ from the JSON keys. The key-to-setter mapping below is therefore what readers of Person
 * depend on.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.BuddyListResp;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 许愿植Item ListParser
 */
public class BuddySearchParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseBuddies(json);
	}

	/**
	 * Returns a fresh, empty response when "items" is absent, is not an array, or is empty.
	 * setBuddies is called only when at least one entry exists.
	 */
	public BuddyListResp parseBuddies(String json) throws JSONException {
		BuddyListResp r = new BuddyListResp();

		JSONObject json2 = new JSONObject(json);
		if (json2.has("items")) {
			JSONArray data = json2.optJSONArray("items");
			if (data == null || data.length() <= 0) {
				return r;
			}

			ArrayList<Person> list = new ArrayList<Person>();
			for (int i = 0; i < data.length(); i++) {
				Person d = new Person();
				JSONObject item = data.optJSONObject(i);

				d.setUniqueKey(item.optString("uuid")); //用户ID
				d.setTitle(item.optString("name")); //姓名
				// Gender is stored through setState, and a missing key becomes 0 through optInt.
				d.setState(item.optInt("gender")); //性别
				d.setLinkUrl(item.optString("avatar")); //头像
				d.setContent(item.optString("dayLabel")); //日期
				d.setExtraText(item.optString("textLabel"));
				d.setLevel(item.optInt("nextAge")); //年龄
				d.setLabel(item.optString("zodiacName")); //生肖
				d.setExtra(item.optString("astroName")); //星座
				d.setCaption(item.optString("unionId"));
				d.setCount(item.optInt("days")); //剩余天数
				d.setThumbnail(item.optString("wishUri"));
				list.add(d);
			}
			r.setBuddies(list);
		}

		return r;
	}

}
