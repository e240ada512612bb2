package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionGroup implements ApiModel, Serializable {
	private ArrayList<OptionItem> options = new ArrayList<OptionItem>();
	private String title;

	public ArrayList<OptionItem> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionItem> options) {
		this.options = options;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
