package com.talnedor.app.entity;

import android.text.TextUtils;
import com.talnedor.api.ApiModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class UserAccount implements ApiModel, Serializable {
	private ArrayList<SnsAccount> socialAccounts = new ArrayList<SnsAccount>();
	private int uid;
	private String email;
	private String token;
	private String phone;
	private String password;
	private int phoneVerified;
	private int emailVerified;
	private boolean loggedIn;
	private int cityCode;
	private String centerBg;
	private int hasSquareInfo;

	public ArrayList<SnsAccount> getSocialAccounts() {
		return socialAccounts;
	}

	public void setSocialAccounts(ArrayList<SnsAccount> socialAccounts) {
		this.socialAccounts = socialAccounts;
	}

	public int getUserId() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAuthToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPhoneVerified() {
		return phoneVerified;
	}

	public void setPhoneVerified(int phoneVerified) {
		this.phoneVerified = phoneVerified;
	}

	public int getEmailVerified() {
		return emailVerified;
	}

	public void setEmailVerified(int emailVerified) {
		this.emailVerified = emailVerified;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCenterBg() {
		return centerBg;
	}

	public void setCenterBg(String centerBg) {
		this.centerBg = centerBg;
	}

	public int getHasSquareInfo() {
		return hasSquareInfo;
	}

	public void setHasSquareInfo(int hasSquareInfo) {
		this.hasSquareInfo = hasSquareInfo;
	}

	public int getUid() {
		return uid;
	}

	/** Activated: the account's phone is verified ("phone_verified"). */
	public boolean isActive() {
		return phoneVerified == 1;
	}

	public String getToken() {
		return token;
	}

	public ArrayList<SnsAccount> getAccounts() {
		return socialAccounts;
	}

	public ArrayList<SnsAccount> getMediaInfoList() {
		return socialAccounts;
	}

	public void addSocialAccount(SnsAccount account) {
		removeSocialAccountsByType(account.getType());
		socialAccounts.add(account);
	}

	public void addAccount(SnsAccount account) {
		addSocialAccount(account);
	}

	public void removeSocialAccountsByType(int type) {
		Iterator<SnsAccount> it = socialAccounts.iterator();
		while (it.hasNext()) {
			if (it.next().getType() == type) {
				it.remove();
			}
		}
	}

	public boolean hasToken() {
		return !TextUtils.isEmpty(token);
	}

	public boolean isInfoComplete() {
		return !TextUtils.isEmpty(phone) && hasToken();
	}

	/**
	 * 已绑定的第三方账号，JSON 数组文字
	 */
	public String toSocialJson() {
		JSONArray array = new JSONArray();
		for (SnsAccount account : socialAccounts) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("sns_type", account.getType());
				obj.put("sns_id", account.getCover());
				obj.put("token", account.getTitle());
				obj.put("phone", account.getSummary());
				obj.put("unionId", account.getIntro());
			} catch (JSONException e) {
				continue;
			}
			array.put(obj);
		}
		return array.toString();
	}
}
