package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Background implements ApiModel, Serializable {
	private String code;
	private String icon;
	private String name;
	private String userId;

	public Background(String userId, String name, String icon, String code) {
		this.userId = userId;
		this.name = name;
		this.icon = icon;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
