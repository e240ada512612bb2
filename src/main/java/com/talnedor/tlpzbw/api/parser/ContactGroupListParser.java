/*
 * Flattens grouped contacts into a single MemberGroup. parseGroups walks each object in "groups",
 * reads its "label", and copies every entry of that group's "items" into an OnlineMember tagged
 * with the label. Group membership therefore survives only as the groupLabel field on each member.
 * parse simply delegates to parseGroups.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.MemberGroup;
import com.talnedor.app.entity.OnlineMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人组解析
 */
public class ContactGroupListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseGroups(json);
	}

	public MemberGroup parseGroups(String responseString) throws JSONException {
		MemberGroup groupList = new MemberGroup();
		JSONObject json = new JSONObject(responseString);
		// Without a "groups" key, the MemberGroup is returned and setMembers is never called.
		if (json.has("groups")) {
			JSONArray groups = json.optJSONArray("groups");
			ArrayList<OnlineMember> list = new ArrayList<OnlineMember>();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.optJSONObject(i);

				String label = group.optString("label");
				JSONArray items = group.optJSONArray("items");

				for (int m = 0; m < items.length(); m++) {
					JSONObject item = items.optJSONObject(m);

					OnlineMember l = new OnlineMember();
					// The group label is copied onto every member because the output list has no
					// per-group nesting. Each group's members are appended, in array order, after
					// those of the previous group.
					l.setGroupLabel(label);

					l.setUuid(item.optString("uuid"));
					l.setShouxing(item.optString("shouxing"));
					l.setUnionId(item.optString("union_id"));
					l.setPhone(item.optString("phone"));
					l.setName(item.optString("name"));
					l.setAvatarUrl(item.optString("avatar"));
					l.setGender(item.optInt("gender"));
					l.setBirthYear(item.optInt("birth_y"));
					l.setBirthMonth(item.optInt("birth_m"));
					l.setBirthDay(item.optInt("birth_d"));
					l.setBirthIsLunar(item.optInt("birth_l"));
					l.setBirthLabel(item.optString("birth_label"));
					l.setDaysLabel(item.optString("days_label"));
					l.setAstro(item.optString("astro"));

					l.setDays(item.optInt("days"));
					l.setRecommendId(item.optInt("recommend_id"));
					// online is true only when is_new equals exactly 1; a missing key reads as 0
					// and gives false.
					l.setOnline(item.optInt("is_new") == 1);
					l.setNickname2(item.optString("score"));
					l.setAvatar(item.optString("reason"));
					l.setRemindSetting(item.optInt("remind_setting"));

					list.add(l);
				}

			}
			groupList.setMembers(list);
		}
		return groupList;
	}

}
