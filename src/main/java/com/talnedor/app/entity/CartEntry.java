package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CartEntry implements ApiModel, Serializable {
	private String title;
	private int itemId;
	private int level;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
