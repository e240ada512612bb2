package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class AuthToken implements ApiModel, Serializable {
	private String token;
	private String userId;
	private long expireTime;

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
		return userId;
	}

	public boolean isValid() {
		return token != null && token.length() > 0 && expireTime > System.currentTimeMillis();
	}

	public String getSecret() {
		return userId;
	}
}
