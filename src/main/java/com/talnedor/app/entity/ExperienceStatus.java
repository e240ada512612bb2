package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ExperienceStatus implements ApiModel, Serializable {
	private int status;
	private String message;
	private String statusImg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusImg(String statusImg) {
		this.statusImg = statusImg;
	}
}
