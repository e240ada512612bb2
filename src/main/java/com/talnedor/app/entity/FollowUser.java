package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowUser implements ApiModel, Serializable {
	private ArrayList<FollowUser> users = new ArrayList<FollowUser>();
	private int id;
	private int followStatus;
	private String avatar;
	private String era;
	private String astroName;
	private String nickname;
	private int total;
	private int followerCount;
	private int gender;

	public ArrayList<FollowUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<FollowUser> users) {
		this.users = users;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEra() {
		return era;
	}

	public void setEra(String era) {
		this.era = era;
	}

	public String getAstroName() {
		return astroName;
	}

	public void setAstroName(String astroName) {
		this.astroName = astroName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
