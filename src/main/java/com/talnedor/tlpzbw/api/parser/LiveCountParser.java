/*
 * Reads a follower count response into a LiveCount holding a total, a uri and a list of users,
 * each kept as a string map rather than an entity. parse delegates to parseLiveCount.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.LiveCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表分析器
 * 
 */
public class LiveCountParser extends JsonParser {

	@Override
	public Object parse(String json) {
		return parseLiveCount(json);
	}

	/**
	 * 解析关注
	 */
	public LiveCount parseLiveCount(String json) {
		LiveCount result = new LiveCount();
		// JSON errors are caught here, which is why parse() declares no exception. Malformed input
		// yields an empty LiveCount instead.
		try {
			JSONObject jsonData = new JSONObject(json);
			result.setTotalNumber(jsonData.optInt("total_number"));
			result.setUri(jsonData.optString("uri"));
			JSONArray items = jsonData.optJSONArray("users");
			List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					if (item != null) {
						Map<String, String> section = new HashMap<String, String>();
						section.put("avatar", item.optString("avatar"));
						// is_follow is stored as text: a missing or non-numeric value becomes 0
						// and so "0", while a value of 1 becomes "1".
						section.put("is_follow", "" + (item.optInt("is_follow")));
						itemList.add(section);
					}
				}
			}
			// Users are set only when parsing succeeds. The list is present but empty when "users"
			// is missing.
			result.setUsers(itemList);
		} catch (JSONException ex) {

		}
		return result;
	}

}
