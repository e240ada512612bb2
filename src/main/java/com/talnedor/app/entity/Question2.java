package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Question2 implements ApiModel, Serializable {
	private String text;
	private int visibility;
	private Contact3 circle;
	private UserInfo owner;
	private String reply;
	private int replyCount;
	private String tag;
	private String statusText;
	private String extra;
	private String createTime;
	private int likes;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public Contact3 getCircle() {
		return circle;
	}

	public void setCircle(Contact3 circle) {
		this.circle = circle;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getStatusCode() {
		return likes;
	}
}
