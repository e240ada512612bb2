package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Audience implements ApiModel, Serializable {
	private int uid;
	private String avatar;

	public int getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
