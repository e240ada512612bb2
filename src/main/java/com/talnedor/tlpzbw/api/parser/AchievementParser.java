/*
 * Reads the "items" array of a JSON object into one BadgeDetail that serves as a group and holds a
 * list of BadgeDetail entries, one per element. parse hands off to parseAchievements, so
 * JsonParser callers get the same group.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.BadgeDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementParser extends JsonParser {
	public AchievementParser() {
	}

	@Override
	public Object parse(String content) throws JSONException {
		return parseAchievements(content);
	}

	/**
	 * When "items" is missing or not an array, setItems is never called. An empty array still sets
	 * an empty list. Missing fields in an element come back as empty strings, or 0 for status.
	 */
	public BadgeDetail parseAchievements(String content) throws JSONException {
		ArrayList<BadgeDetail> list = new ArrayList<BadgeDetail>();
		BadgeDetail group = new BadgeDetail();
		JSONArray itemsArray = new JSONObject(content).optJSONArray("items");

		if (itemsArray != null) {
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject itemObject = itemsArray.optJSONObject(i);
				BadgeDetail item = new BadgeDetail();
			
				item.setAchieve(itemObject.optString("achieve"));
				item.setName(itemObject.optString("name"));
				item.setCondition(itemObject.optString("condition"));
				item.setResult(itemObject.optString("result"));
				item.setAchieve(itemObject.optString("achieve"));
				item.setStatus(itemObject.optInt("status"));
				item.setImage(itemObject.optString("image"));
				list.add(item);
			}

			group.setItems(list);
		}
		return group;
	}
}
