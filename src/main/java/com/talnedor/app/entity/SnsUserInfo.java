package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class SnsUserInfo implements ApiModel, Serializable {
	private String website;

	public String getWebsite() {
		return website;
	}
}
