package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements ApiModel, Serializable {
	private int gender;
	private int anonymous;
	private String nickname;
	private String avatar;
	private int level;
	private String userId;
	private ArrayList<String> badges = new ArrayList<String>();
	private int certLevelId;
	private String certName;
	private int follow;
	private String levelLogo;
	private String achievementIcons;
	private ArrayList<String> items;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setId(String id) {
		this.userId = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<String> getBadges() {
		return badges;
	}

	public void setBadges(ArrayList<String> badges) {
		this.badges = badges;
	}

	public void setCertLevelId(int certLevelId) {
		this.certLevelId = certLevelId;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public String getMasterType() {
		return certName;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public void setLevelLogo(String levelLogo) {
		this.levelLogo = levelLogo;
	}

	public String getAchievementIcons() {
		return achievementIcons;
	}

	public int getHidden() {
		return anonymous;
	}

	public String getName() {
		return nickname;
	}

	public int getSex() {
		return gender;
	}

	public int getStatus() {
		return anonymous;
	}

	public String getUid() {
		return userId;
	}

	public int getFollowState() {
		return follow;
	}

	public int getPrivacy() {
		return anonymous;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
}
