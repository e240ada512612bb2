package com.talnedor.app.entity;

import java.io.Serializable;

public class OnlineMember extends Person implements Serializable {
	private String avatarUrl;
	private boolean locked;
	private String astro;
	private String avatar;
	private String birthLabel;
	private int days;
	private String name;
	private String nickname2;
	private boolean online;
	private int recommendId;
	private String daysLabel;
	private String groupLabel = "";
	private String shouxing;
	private String uuid;
	private String description;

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

	public void setBirthLabel(String birthLabel) {
		this.birthLabel = birthLabel;
		setContent(birthLabel);
	}

	public void setDays(int days) {
		this.days = days;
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
		super.setPhone(phone);
		addFileUrl(phone);
		setNote(phone);
	}

	public int getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(int recommendId) {
		this.recommendId = recommendId;
	}

	public void setUnionId(String unionId) {
		setUniqueKey(unionId);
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

	public int getRating() {
		return recommendId;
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
		return locked;
	}
}
