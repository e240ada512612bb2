package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PhotoInfo2 implements ApiModel, Serializable {
	private String path;
	private String thumbnail;
	private int width;
	private String avatarUrl;
	private String uid;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getNickname() {
		return thumbnail;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return path;
	}
}
