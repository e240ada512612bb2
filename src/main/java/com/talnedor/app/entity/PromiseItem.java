package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PromiseItem implements ApiModel, Serializable {
	private String content;
	private String label;
	private String link;
	private boolean visible;

	public String getContent() {
		return content;
	}

	public String getLabel() {
		return label;
	}

	public String getLink() {
		return link;
	}

	public boolean isVisible() {
		return visible;
	}
}
