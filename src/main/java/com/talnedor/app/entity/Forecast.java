package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Forecast implements ApiModel, Serializable {
	private String uri;
	private int subtitle;
	private String title;
	private int priority;

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setSubtitle(int subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
