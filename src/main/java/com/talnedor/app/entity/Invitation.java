package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Invitation implements ApiModel, Serializable {
	private int count;
	private ArrayList<Category2.CategoryItem> details = new ArrayList<Category2.CategoryItem>();
	private int position;
	private String subtitle;
	private String title;
	private String url;

	public void setCount(int count) {
		this.count = count;
	}

	public void setDetails(ArrayList<Category2.CategoryItem> details) {
		this.details = details;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
