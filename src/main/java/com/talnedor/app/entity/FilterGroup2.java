package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterGroup2 implements ApiModel, Serializable {
	private ArrayList<ShareInfo> options = new ArrayList<ShareInfo>();
	private String subtitle;
	private String title;

	public ArrayList<ShareInfo> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<ShareInfo> options) {
		this.options = options;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
