package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Attribute2 implements ApiModel, Serializable {
	private int type;
	private String extra;
	private String detail;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
