package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Preference implements ApiModel, Serializable {
	private List<String> keywords = new ArrayList<String>();
	private int type;
	private String tag;

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
