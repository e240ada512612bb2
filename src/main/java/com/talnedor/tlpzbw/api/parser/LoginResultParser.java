/*
 * Reads a login or registration response into a LoginResult. The result holds a UserAccount for
 * credentials and contact state and a Person for profile details, both taken from the same flat
 * top-level object. parse delegates to parseLogin, which calls parseSnsAccounts for the optional
 * "sns_info" array of linked third-party accounts.
 */
package com.talnedor.tlpzbw.api.parser;

import android.text.TextUtils;

import com.talnedor.api.LoginResult;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.UserAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录信息分析器
 *
 */
public class LoginResultParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseLogin(json);
	}

	/**
	 * 解析用户注册登录
	 */
	public LoginResult parseLogin(String json) throws JSONException {
		LoginResult result = new LoginResult();
		JSONObject jsonData = new JSONObject(json);
		// Only an is_register value of 1 counts as registered; 0, a missing key or any other
		// number gives false.
		result.setRegistered(jsonData.optInt("is_register") == 1);
		UserAccount user = new UserAccount();
		user.setToken(jsonData.optString("tok"));
		user.setUid(jsonData.optInt("uid"));
		user.setEmailVerified(jsonData.optInt("email_verified"));
		user.setPhone(jsonData.optString("phone"));
		user.setPhoneVerified(jsonData.optInt("phone_verified"));
		user.setEmail(jsonData.optString("email"));
		user.setHasSquareInfo(jsonData.optInt("has_square_info"));
		user.setCityCode(jsonData.optInt("city_code"));
		user.setCenterBg(jsonData.optString("bg_img"));
		JSONArray snsList = jsonData.optJSONArray("sns_info");
		if (snsList != null) {
			user.setSocialAccounts(parseSnsAccounts(snsList));
		}
		result.setUser(user);
		Person feed = new Person();
		feed.setTitle(jsonData.optString("name"));
		// Person slots are filled by position: the email goes into the nickname, the phone into
		// singleFileUrl, the avatar into linkUrl and the address into brief.
		feed.setNickname(jsonData.optString("email"));
		// -1 marks a missing gender, keeping it apart from a sent value of 0, which optInt would
		// also return for a missing key.
		if (jsonData.has("gender")) {
			feed.setState(jsonData.optInt("gender"));
		} else {
			feed.setState(-1);
		}
		feed.setBirthYear(jsonData.optInt("birth_y"));
		feed.setBirthMonth(jsonData.optInt("birth_m"));
		feed.setBirthDay(jsonData.optInt("birth_d"));
		feed.setBirthIsLunar(jsonData.optInt("birth_is_lunar"));
		feed.setSingleFileUrl(jsonData.optString("phone"));
		feed.setLinkUrl(jsonData.optString("avatar"));
		feed.setBirthTime(jsonData.optInt("birth_t"));
		feed.setBrief(jsonData.optString("address"));
		result.setProfile(feed);
		return result;
	}

	/**
	 * 解析第三方账号
	 */
	public ArrayList<SnsAccount> parseSnsAccounts(JSONArray jsonArray) {
		ArrayList<SnsAccount> result = new ArrayList<SnsAccount>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonData = jsonArray.optJSONObject(i);
			SnsAccount account = new SnsAccount();
			account.setSummary(jsonData.optString("nickname"));
			account.setMode(jsonData.optInt("sns_type"));
			account.setCover(jsonData.optString("sns_id"));
			account.setTitle(jsonData.optString("token"));
			// When unionId is missing or empty, the intro falls back to the nickname already
			// stored as the summary, so the summary must be set first.
			if (!TextUtils.isEmpty(jsonData.optString("unionId"))) {
				account.setIntro(jsonData.optString("unionId"));
			} else {
				account.setIntro(account.getSummary());
			}
			result.add(account);
		}
		return result;
	}

}
