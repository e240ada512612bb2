package com.talnedor.app.entity;

import android.text.TextUtils;
import com.talnedor.api.ApiModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class UserProfile3 implements ApiModel, Serializable {
	private ArrayList<SnsAccount> socialAccounts = new ArrayList<SnsAccount>();
	private int vipLevel;
	private String email;
	private String mobile;
	private String nickname;
	private String address;
	private int status;
	private int points;
	private boolean loggedIn;
	private int syncFlag;
	private String sessionKey;
	private int syncVersion;

	public ArrayList<SnsAccount> getSocialAccounts() {
		return socialAccounts;
	}

	public void setSocialAccounts(ArrayList<SnsAccount> socialAccounts) {
		this.socialAccounts = socialAccounts;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public int getSyncVersion() {
		return syncVersion;
	}

	public void setSyncVersion(int syncVersion) {
		this.syncVersion = syncVersion;
	}

	public int getUid() {
		return vipLevel;
	}

	/** Activated: the account's phone is verified ("phone_verified"). */
	public boolean isActive() {
		return status == 1;
	}

	public String getToken() {
		return mobile;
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

	public boolean hasMobile() {
		return !TextUtils.isEmpty(mobile);
	}

	public boolean isInfoComplete() {
		return !TextUtils.isEmpty(nickname) && hasMobile();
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
				obj.put("nickname", account.getSummary());
				obj.put("unionId", account.getIntro());
			} catch (JSONException e) {
				continue;
			}
			array.put(obj);
		}
		return array.toString();
	}
}
