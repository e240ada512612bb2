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
}
