package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Schedule implements ApiModel, Serializable {
	private UserInfo end;
	private UserInfo start;
	private String code;
	private String name;

	public UserInfo getEnd() {
		return end;
	}

	public void setEnd(UserInfo end) {
		this.end = end;
	}

	public UserInfo getStart() {
		return start;
	}

	public void setStart(UserInfo start) {
		this.start = start;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
