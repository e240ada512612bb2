package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionState implements ApiModel, Serializable {
	private int count;
	private ArrayList<MarkKeyword> options = new ArrayList<MarkKeyword>();
	private boolean selected;
	private boolean visible;

	public void setCount(int count) {
		this.count = count;
	}

	public void setOptions(ArrayList<MarkKeyword> options) {
		this.options = options;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean canComplain() {
		return visible;
	}

	public boolean isComplained() {
		return selected;
	}

	public ArrayList<MarkKeyword> getComplainReason() {
		return options;
	}

	public ArrayList<String> getTags() {
		ArrayList<String> tags = new ArrayList<String>();
		for (MarkKeyword option : options) {
			tags.add(option.getContent());
		}
		return tags;
	}
}
