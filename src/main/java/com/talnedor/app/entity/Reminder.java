package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Reminder implements ApiModel, Serializable {
	private String message;
	private long remindTime;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
}
