package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ChatHistoryItem implements ApiModel, Serializable {
	private Show user;
	private String markUri;
	private int timeLength;
	private String channel;
	private String time;
	private boolean marked;

	public Show getUser() {
		return user;
	}

	public void setUser(Show user) {
		this.user = user;
	}

	public String getMarkUri() {
		return markUri;
	}

	public void setMarkUri(String markUri) {
		this.markUri = markUri;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
