package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.CategoryNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseFollows(json);
	}

	public CategoryNode parseFollows(String json) throws JSONException {
		CategoryNode result = new CategoryNode();
		ArrayList<CategoryNode> categories = new ArrayList<CategoryNode>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray noteArray;
		JSONObject myObject;
		CategoryNode categoryNode;
		// The same parser serves both follower and following lists. "followerList" wins, and
		// "followingList" is read only when the former is absent or not an array.
		noteArray = jsonObject.optJSONArray("followerList");
		if (noteArray == null) {
			noteArray = jsonObject.optJSONArray("followingList");
		}
		if (noteArray != null) {
			for (int i = 0; i < noteArray.length(); i++) {
				categoryNode = new CategoryNode();
				myObject = noteArray.optJSONObject(i);
				categoryNode.setDepth(myObject.optInt("id"));
				categoryNode.setLabel(myObject.optString("nickname"));
				categoryNode.setCode(myObject.optString("avatar"));
				categoryNode.setCount(myObject.optInt("follower_cnt"));
				categoryNode.setSelectedIndex(myObject.optInt("gender"));
				categoryNode.setIconUrl(myObject.optString("era"));
				categoryNode.setImageUrl(myObject.optString("astro_name"));
				// A missing "is_follow" gives 0.
				categoryNode.setSortIndex(myObject.optInt("is_follow"));
				categories.add(categoryNode);
			}
			result.setChildren(categories);
		}
		// "count" is read whether or not a list was found; missing gives 0.
		result.setParentId(jsonObject.optInt("count"));
		return result;
	}
}
