package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Account implements ApiModel, Serializable {
	private String avatarUrl;
	private String username;
	private String website;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getWebsite() {
		return website;
	}
}
