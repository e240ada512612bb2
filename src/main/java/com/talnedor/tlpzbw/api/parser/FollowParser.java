/*
 * Parses a follower or following list into a FollowUser that serves as a container, holding one
 * FollowUser per list entry plus the overall count.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.FollowUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseFollows(json);
	}

	public FollowUser parseFollows(String json) throws JSONException {
		FollowUser result = new FollowUser();
		ArrayList<FollowUser> users = new ArrayList<FollowUser>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray noteArray;
		JSONObject myObject;
		FollowUser user;
		// "followerList" takes priority. "followingList" is read only when the first is missing or
		// not an array.
		noteArray = jsonObject.optJSONArray("followerList");
		if (noteArray == null) {
			noteArray = jsonObject.optJSONArray("followingList");
		}
		// Users stay unset when neither list is present. An empty array gives an empty list.
		if (noteArray != null) {
			for (int i = 0; i < noteArray.length(); i++) {
				user = new FollowUser();
				myObject = noteArray.optJSONObject(i);
				// Each element must be an object, or these reads fail.
				user.setId(myObject.optInt("id"));
				user.setNickname(myObject.optString("nickname"));
				user.setAvatar(myObject.optString("avatar"));
				user.setFollowerCount(myObject.optInt("follower_cnt"));
				user.setGender(myObject.optInt("gender"));
				user.setEra(myObject.optString("era"));
				user.setAstroName(myObject.optString("astro_name"));
				user.setFollowStatus(myObject.optInt("is_follow"));
				users.add(user);
			}
			result.setUsers(users);
		}
		// The total comes from "count" whether or not a list was found, and is 0 when missing.
		result.setTotal(jsonObject.optInt("count"));
		return result;
	}
}
