/*
 * Turns a "birthdays" array into a FeedPage of Person entries. It maps birthday record fields such
 * as local id, name, birth date parts, contact details, category, note, reminder settings and
 * add/delete markers onto Person setters. parse delegates to parseBirthdays.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.FeedPage;
import com.talnedor.app.entity.Person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleBirthdayListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseBirthdays(json);
	}

	public FeedPage parseBirthdays(String responseString) throws JSONException {
		Person b;
		JSONObject json = new JSONObject(responseString);
		FeedPage result = new FeedPage();
		if (json.has("birthdays")) {
			// Unlike the opt reads below, getJSONArray and the cast of items.get(i) require
			// "birthdays" to be an array of objects; otherwise an exception is thrown.
			JSONArray items = json.getJSONArray("birthdays");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = (JSONObject) items.get(i);
				b = new Person();

				b.setTimestamp(item.optLong("localid")); //生日ID
				b.setTitle(item.optString("name")); //姓名
				b.setState(item.optInt("gender")); //性别
				b.setLinkUrl(item.optString("avatar")); //头像

				b.setYear(item.optInt("birth_y")); //生日年
				b.setMonth(item.optInt("birth_m")); //生日月
				b.setFlag(item.optInt("relation")); //关系
				b.setDay(item.optInt("birth_d")); //生日日
				b.setLunar(item.optInt("birth_is_lunar")); //是否是阴阳历

				b.setSingleFileUrl(item.optString("phone")); //电话
				b.setNickname(item.optString("email")); //邮箱
				b.setSortIndex(item.optInt("category")); //分组
				b.setDescription(item.optString("note")); //备注
				b.setBirthTime(item.optInt("birth_t")); //出生时辰

				b.setBrief(item.optString("address")); //地区
				b.setRemindSettingDays(item.optInt("remind_setting_days")); //提前几天
				b.setRemindSettingDouble(item.optInt("remind_setting_double")); //双倍提醒

				b.setMediaUrl(item.optString("src"));
				// subType is fixed at 0 for every entry, regardless of the JSON.
				b.setSubType(0);
				b.setDisplayName(item.optString("add_on"));
				b.setCover(item.optString("del_on"));

				result.addFeed(b);
			}
		}
		return result;
	}

}
