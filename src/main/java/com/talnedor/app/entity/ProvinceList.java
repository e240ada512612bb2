package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceList implements ApiModel, Serializable {
	private List<Province> items = new ArrayList<Province>();
	private String timeStamp;
	private String rawJson;

	public List<Province> getItems() {
		return items;
	}

	public void setItems(List<Province> items) {
		this.items = items;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getRawJson() {
		return rawJson;
	}

	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}

	public ArrayList<String> getItemNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (Province item : items) {
			names.add(item.getName());
		}
		return names;
	}

	public Province findItem(String name) {
		for (Province item : items) {
			if (item.getName() != null && item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
