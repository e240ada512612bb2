package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class KeyValue implements ApiModel, Serializable {
	private String key;
	private int priority;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
