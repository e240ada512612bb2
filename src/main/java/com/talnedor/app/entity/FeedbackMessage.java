package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class FeedbackMessage implements ApiModel, Serializable {
	private String content;
	private int id;
	private boolean response;
	private String type;
	private String addOn;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isResponse() {
		return response;
	}

	public void setResponse(boolean response) {
		this.response = response;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAddOn(String addOn) {
		this.addOn = addOn;
	}
}
