package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Option implements ApiModel, Serializable {
	private String label;
	private int sortOrder;
	private int height;
	private String icon;
	private String key;
	private boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
