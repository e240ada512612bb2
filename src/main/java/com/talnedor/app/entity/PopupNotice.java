package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PopupNotice implements ApiModel, Serializable {
	private String title;
	private String body;
	private int duration;
	private String sessionId;
	private String bodyColor;
	private String titleColor;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getBodyColor() {
		return bodyColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public String getUrl() {
		return url;
	}
}
