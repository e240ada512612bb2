package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BuddyMedia implements ApiModel, Serializable {
	private String content;
	private int count;
	private int unread;
	private String note;
	private String time;
	private String sender;
	private int kind;
	private String link;
	private String photo;
	private String receiver;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getName() {
		return content;
	}
}
