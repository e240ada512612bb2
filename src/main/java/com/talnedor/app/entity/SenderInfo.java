package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class SenderInfo implements ApiModel, Serializable {
	private String userId;
	private String name;
	private String avatar;
	private String msg;

	public SenderInfo(String userId, String name, String avatar, String msg) {
		this.userId = userId;
		this.name = name;
		this.avatar = avatar;
		this.msg = msg;
	}
}
