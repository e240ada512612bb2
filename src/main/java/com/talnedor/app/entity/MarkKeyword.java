package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class MarkKeyword implements ApiModel, Serializable {
	private boolean read;
	private int type;
	private String content;
	private int count;

	public boolean isSelected() {
		return read;
	}

	public void setSelected(boolean selected) {
		this.read = selected;
	}

	public int getId() {
		return type;
	}

	public void setId(int id) {
		this.type = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
