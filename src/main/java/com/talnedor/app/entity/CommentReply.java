package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CommentReply implements ApiModel, Serializable {
	private UserInfo replyTo;
	private UserInfo owner;
	private String content;
	private String commentId;

	public UserInfo getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(UserInfo replyTo) {
		this.replyTo = replyTo;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
