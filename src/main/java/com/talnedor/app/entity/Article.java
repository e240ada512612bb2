package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.HashMap;

public class Article implements ApiModel, Serializable {
	private String title;
	private String[] tags;
	private HashMap<String,Profile> extras = new HashMap<String,Profile>();
	private int id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setExtras(HashMap<String,Profile> extras) {
		this.extras = extras;
	}

	public void setId(int id) {
		this.id = id;
	}
}
