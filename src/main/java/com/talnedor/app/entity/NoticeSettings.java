package com.talnedor.app.entity;

import org.json.JSONException;

import com.talnedor.api.ApiModel;
import org.json.JSONObject;

import java.io.Serializable;

public class NoticeSettings implements ApiModel, Serializable {
	private int alertTime;
	private int autoAddNewBirth;
	private int autoBackup;
	private int blessPublic;
	private int fortuneSub;
	private int isLichun;
	private int isXusui;
	private int noticeCenterBirthDay;
	private int privacyBirth;
	private int shareBirth;
	private int showDetailToFollowing;
	private int specialDay;
	private int specialRemind;
	private int vibrate;

	public int getAlertTime() {
		return alertTime;
	}

	public void setAlertTime(int alertTime) {
		this.alertTime = alertTime;
	}

	public int getAutoAddNewBirth() {
		return autoAddNewBirth;
	}

	public void setAutoAddNewBirth(int autoAddNewBirth) {
		this.autoAddNewBirth = autoAddNewBirth;
	}

	public int getAutoBackup() {
		return autoBackup;
	}

	public void setAutoBackup(int autoBackup) {
		this.autoBackup = autoBackup;
	}

	public int getBlessPublic() {
		return blessPublic;
	}

	public void setBlessPublic(int blessPublic) {
		this.blessPublic = blessPublic;
	}

	public int getFortuneSub() {
		return fortuneSub;
	}

	public void setFortuneSub(int fortuneSub) {
		this.fortuneSub = fortuneSub;
	}

	public int getIsLichun() {
		return isLichun;
	}

	public void setIsLichun(int isLichun) {
		this.isLichun = isLichun;
	}

	public int getIsXusui() {
		return isXusui;
	}

	public void setIsXusui(int isXusui) {
		this.isXusui = isXusui;
	}

	public int getNoticeCenterBirthDay() {
		return noticeCenterBirthDay;
	}

	public void setNoticeCenterBirthDay(int noticeCenterBirthDay) {
		this.noticeCenterBirthDay = noticeCenterBirthDay;
	}

	public int getPrivacyBirth() {
		return privacyBirth;
	}

	public void setPrivacyBirth(int privacyBirth) {
		this.privacyBirth = privacyBirth;
	}

	public int getShareBirth() {
		return shareBirth;
	}

	public void setShareBirth(int shareBirth) {
		this.shareBirth = shareBirth;
	}

	public int getShowDetailToFollowing() {
		return showDetailToFollowing;
	}

	public void setShowDetailToFollowing(int showDetailToFollowing) {
		this.showDetailToFollowing = showDetailToFollowing;
	}

	public int getSpecialDay() {
		return specialDay;
	}

	public void setSpecialDay(int specialDay) {
		this.specialDay = specialDay;
	}

	public int getSpecialRemind() {
		return specialRemind;
	}

	public void setSpecialRemind(int specialRemind) {
		this.specialRemind = specialRemind;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
		obj.put("alertTime", alertTime);
		obj.put("autoAddNewBirth", autoAddNewBirth);
		obj.put("autoBackup", autoBackup);
		obj.put("blessPublic", blessPublic);
		obj.put("fortuneSub", fortuneSub);
		obj.put("isLichun", isLichun);
		obj.put("isXusui", isXusui);
		obj.put("noticeCenterBirthDay", noticeCenterBirthDay);
		obj.put("privacyBirth", privacyBirth);
		obj.put("shareBirth", shareBirth);
		obj.put("showDetailToFollowing", showDetailToFollowing);
		obj.put("specialDay", specialDay);
		obj.put("specialRemind", specialRemind);
		obj.put("vibrate", vibrate);
		} catch (JSONException e) {
			return "";
		}
		return obj.toString();
	}

	public static NoticeSettings fromJson(String json) {
		NoticeSettings s = new NoticeSettings();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			return s;
		}
		s.alertTime = obj.optInt("alertTime");
		s.autoAddNewBirth = obj.optInt("autoAddNewBirth");
		s.autoBackup = obj.optInt("autoBackup");
		s.blessPublic = obj.optInt("blessPublic");
		s.fortuneSub = obj.optInt("fortuneSub");
		s.isLichun = obj.optInt("isLichun");
		s.isXusui = obj.optInt("isXusui");
		s.noticeCenterBirthDay = obj.optInt("noticeCenterBirthDay");
		s.privacyBirth = obj.optInt("privacyBirth");
		s.shareBirth = obj.optInt("shareBirth");
		s.showDetailToFollowing = obj.optInt("showDetailToFollowing");
		s.specialDay = obj.optInt("specialDay");
		s.specialRemind = obj.optInt("specialRemind");
		s.vibrate = obj.optInt("vibrate");
		return s;
	}
}
