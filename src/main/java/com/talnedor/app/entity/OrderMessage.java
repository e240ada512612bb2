package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class OrderMessage implements ApiModel, Serializable {
	private String content;
	private boolean reply;
	private int timestamp;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getTime() {
		return timestamp;
	}

	public boolean isFromCustomer() {
		return reply;
	}
}
