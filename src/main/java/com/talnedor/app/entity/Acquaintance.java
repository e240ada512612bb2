package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Acquaintance implements ApiModel, Serializable, Comparable<Acquaintance> {
	private long timestamp;
	private String city;
	private String nickname;
	private String region;
	private String avatar;
	private String intro;
	private String note;
	private boolean blocked;
	private boolean followed;
	private String district;
	private int sortKey;
	private String phone;
	private boolean birthdayToday;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public String getPhone() {
		return phone;
	}

	public String getTitle() {
		return nickname;
	}

	public boolean isBirthdayToday() {
		return birthdayToday;
	}

	@Override
	public int compareTo(Acquaintance another) {
		return Long.compare(timestamp, another.timestamp);
	}
}
