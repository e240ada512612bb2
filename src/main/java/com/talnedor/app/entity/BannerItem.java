package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BannerItem implements ApiModel, Serializable {
	private String link;
	private int id;
	private String cover;
	private boolean showOnce;
	private String author;
	private String summary;
	private String title;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isShowOnce() {
		return showOnce;
	}

	public void setShowOnce(boolean showOnce) {
		this.showOnce = showOnce;
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}
}
