package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ProductPair implements ApiModel, Serializable {
	private String code;
	private String name;
	private Product3 primary;
	private Product3 secondary;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrimary(Product3 primary) {
		this.primary = primary;
	}

	public void setSecondary(Product3 secondary) {
		this.secondary = secondary;
	}
}
