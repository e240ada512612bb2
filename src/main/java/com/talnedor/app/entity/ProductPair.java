package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ProductPair implements ApiModel, Serializable {
	private String code;
	private String name;
	private LinkAction primary;
	private LinkAction secondary;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrimary(LinkAction primary) {
		this.primary = primary;
	}

	public void setSecondary(LinkAction secondary) {
		this.secondary = secondary;
	}
}
