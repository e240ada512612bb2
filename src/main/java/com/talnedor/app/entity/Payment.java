package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Payment implements ApiModel, Serializable {
	private double amount;
	private String avatar;
	private String name;
	private boolean self;
	private long timestamp;

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
