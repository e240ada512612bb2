package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Banner2 implements ApiModel, Serializable {
	private String description;
	private int height;
	private String label;
	private int width;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
