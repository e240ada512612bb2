package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Reply implements ApiModel, Serializable {
	private String authorName;
	private String content;
	private int likeCount;
	private float replyCount;
	private int authorId;

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public float getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(float replyCount) {
		this.replyCount = replyCount;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public float getHeight() {
		return replyCount;
	}

	public String getImageUrl() {
		return authorName;
	}

	public String getThumbnailUrl() {
		return authorName;
	}

	public int getWidth() {
		return likeCount;
	}
}
