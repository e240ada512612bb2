package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterItem implements ApiModel, Serializable {
	private ArrayList<FilterOption> options = new ArrayList<FilterOption>();
	private String name;
	private String label;

	public ArrayList<FilterOption> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<FilterOption> options) {
		this.options = options;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
