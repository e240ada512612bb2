package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ApiResponse;
import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Certification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息分析器
 *
 */
public class UserInfoParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseUserInfo(json);
	}

	/**
	 * 从网页响应中解析出用户信息
	 * @param json 网页响应
	 * @return 用户信息
	 */
	public ApiResponse parseUserInfo(String json) throws JSONException {
		ApiResponse result = new ApiResponse();
		JSONObject jsonData = new JSONObject(json);

		// A missing or non-numeric "result" gives code 0 through optInt, which looks the same as
		// an explicit 0.
		result.setCode(jsonData.optInt("result"));
		result.setMessage(jsonData.optString("message"));
		result.setToken(jsonData.optString("user_type"));
		// The profile is only set when the "profile" key is present. Otherwise it stays unset.
		if (jsonData.has("profile")) {
			JSONObject profile = jsonData.optJSONObject("profile");
			UserSummary summary = new UserSummary();
			summary.setNickname(profile.optString("nickname"));
			summary.setAvatar(profile.optString("avatar"));
			result.setProfile(summary);
		}
		if (jsonData.has("info")) {
			JSONObject userInfo = jsonData.optJSONObject("info");
			Certification certification = new Certification();
			if (userInfo.has("items")) {
				JSONArray items = userInfo.optJSONArray("items");
				ArrayList<Certification.Skill> skills = new ArrayList<Certification.Skill>();
				// Each array entry becomes one skill, in array order. Missing string fields become
				// empty strings and missing ints become 0.
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					Certification.Skill skill = new Certification.Skill();
					skill.setName(item.optString("name"));
					skill.setUri(item.optString("uri"));
					skill.setExp(item.optString("exp"));
					skill.setCredit(item.optString("credit"));
					skill.setLevelName(item.optString("level_name"));
					skill.setNextLevelDistance(item.optString("next_level_distance"));
					skill.setExpAtThisLevel(item.optInt("exp_at_this_level"));
					skill.setExpLevelLength(item.optInt("exp_level_length"));
					skills.add(skill);
				}
				certification.setSkills(skills);
			}
			// The config is set whenever "info" exists, even without "items". In that case its
			// skill list stays unset.
			result.setConfig(certification);
		}

		return result;
	}

}
