package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.HashMap;

public class FilterConfig implements ApiModel, Serializable {
	private String hint;
	private HashMap<String,ShareInfo> options = new HashMap<String,ShareInfo>();
	private String tag;
	private String title;
	private String value;

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setOptions(HashMap<String,ShareInfo> options) {
		this.options = options;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
