package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Account4 implements ApiModel, Serializable {
	private String website;
	private String username;
	private String avatarUrl;
	private int type;
	private String email;
	private String phone;
	private String qq;
	private String wechat;

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getAvatar() {
		return website;
	}

	public String getIntro() {
		return avatarUrl;
	}

	public String getLinkUrl() {
		return website;
	}

	public String getNickname() {
		return username;
	}

	public String getTitle() {
		return username;
	}

	public String getUnionId() {
		return avatarUrl;
	}
}
