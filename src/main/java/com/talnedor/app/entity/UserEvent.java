package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class UserEvent implements ApiModel, Serializable {

	private String type;

	public UserEvent(String type) {
		this.type = type;
	}

	public boolean isType(String type) {
		return this.type != null && this.type.equals(type);
	}

	public boolean matches(String type) {
		return isType(type);
	}
}
