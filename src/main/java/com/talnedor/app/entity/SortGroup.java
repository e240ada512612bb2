package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SortGroup implements ApiModel, Serializable {
	private ArrayList<ShareInfo> options = new ArrayList<ShareInfo>();
	private String label;
	private String selectKey;

	public ArrayList<ShareInfo> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<ShareInfo> options) {
		this.options = options;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}
}
