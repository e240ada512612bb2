package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Tab implements ApiModel, Serializable {
	private String iconUrl;
	private String imageUrl;
	private long endTime;
	private String linkUrl;
	private long startTime;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
