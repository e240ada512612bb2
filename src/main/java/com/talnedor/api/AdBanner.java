package com.talnedor.api;

import java.io.Serializable;

public class AdBanner implements ApiModel, Serializable {
	private String content;
	private String imageUrl;
	private String title;

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}
}
