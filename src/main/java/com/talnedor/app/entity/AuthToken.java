package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class AuthToken implements ApiModel, Serializable {
	private String token;
	private String userId;
	private long expireTime;
	private String uid;
	private boolean valid;
	private String secret;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getUid() {
		return uid;
	}

	public boolean isValid() {
		return valid;
	}

	public String getSecret() {
		return secret;
	}
}
