package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BirthdayTag implements ApiModel, Serializable {
	private Object tagId;
	private String name;
	private int count;
	private String textLabel;

	public Object getTagId() {
		return tagId;
	}

	public void setTagId(Object tagId) {
		this.tagId = tagId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTextLabel(String textLabel) {
		this.textLabel = textLabel;
	}
}
