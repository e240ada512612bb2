package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionState implements ApiModel, Serializable {
	private int count;
	private ArrayList<Notice3> options = new ArrayList<Notice3>();
	private boolean selected;
	private boolean visible;

	public void setCount(int count) {
		this.count = count;
	}

	public void setOptions(ArrayList<Notice3> options) {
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

	public ArrayList<Notice3> getComplainReason() {
		return options;
	}

	public ArrayList<String> getTags() {
		ArrayList<String> tags = new ArrayList<String>();
		for (Notice3 option : options) {
			tags.add(option.getContent());
		}
		return tags;
	}
}
