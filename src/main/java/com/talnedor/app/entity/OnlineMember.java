package com.talnedor.app.entity;

import java.io.Serializable;

public class OnlineMember extends Person implements Serializable {
	private String avatarUrl;
	private boolean locked;
	private String astro;
	private String avatar;
	private int birthDay;
	private int birthIsLunar;
	private String birthLabel;
	private int birthMonth;
	private int birthYear;
	private int days;
	private int gender;
	private String name;
	private String nickname2;
	private boolean online;
	private String phone;
	private int recommendId;
	private int remindSetting;
	private String unionId;
	private String daysLabel;
	private String groupLabel;
	private String shouxing;
	private String uuid;
	private String description;
	private String rating;
	private boolean added;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}

	public void setBirthIsLunar(int birthIsLunar) {
		this.birthIsLunar = birthIsLunar;
	}

	public void setBirthLabel(String birthLabel) {
		this.birthLabel = birthLabel;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname2(String nickname2) {
		this.nickname2 = nickname2;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(int recommendId) {
		this.recommendId = recommendId;
	}

	public void setRemindSetting(int remindSetting) {
		this.remindSetting = remindSetting;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setDaysLabel(String daysLabel) {
		this.daysLabel = daysLabel;
	}

	public void setGroupLabel(String groupLabel) {
		this.groupLabel = groupLabel;
	}

	public void setShouxing(String shouxing) {
		this.shouxing = shouxing;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getExtraText() {
		return groupLabel;
	}

	public String getReason() {
		return avatar;
	}

	public String getDescription() {
		return description;
	}

	public String getLocalPath() {
		return avatarUrl;
	}

	public String getRating() {
		return rating;
	}

	public String getTagName() {
		return daysLabel;
	}

	public String getTagline() {
		return birthLabel;
	}

	public String getTitle() {
		return name;
	}

	public long getUserId() {
		return getContactId();
	}

	public boolean isAdded() {
		return added;
	}
}
