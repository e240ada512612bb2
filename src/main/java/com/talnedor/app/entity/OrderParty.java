package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class OrderParty implements ApiModel, Serializable {
	private String message;
	private String avatar;
	private String name;
	private String userId;

	public OrderParty(String userId, String name, String avatar, String message) {
		this.userId = userId;
		this.name = name;
		this.avatar = avatar;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}
}
