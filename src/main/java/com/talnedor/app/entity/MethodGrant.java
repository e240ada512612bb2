package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class MethodGrant implements ApiModel, Serializable {
	private String name;
	private String warnMessage;
	private boolean warnUser;
	private long expirationTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWarnMessage() {
		return warnMessage;
	}

	public void setWarnMessage(String warnMessage) {
		this.warnMessage = warnMessage;
	}

	public boolean isWarnUser() {
		return warnUser;
	}

	public void setWarnUser(boolean warnUser) {
		this.warnUser = warnUser;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}
}
