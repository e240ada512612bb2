package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ConfigAlert implements ApiModel, Serializable {
	private String description;
	private String title;
	private LinkAction primary;
	private LinkAction secondary;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrimary(LinkAction primary) {
		this.primary = primary;
	}

	public void setSecondary(LinkAction secondary) {
		this.secondary = secondary;
	}
}
