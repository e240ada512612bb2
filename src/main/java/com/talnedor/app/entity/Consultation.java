package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Consultation implements ApiModel, Serializable {
	private String response;
	private String addBy;
	private String content;
	private String responseOn;
	private String addOn;
	private int id;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setResponseOn(String responseOn) {
		this.responseOn = responseOn;
	}

	public void setAddOn(String addOn) {
		this.addOn = addOn;
	}

	public void setId(int id) {
		this.id = id;
	}
}
