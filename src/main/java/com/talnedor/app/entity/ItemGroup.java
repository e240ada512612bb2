package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemGroup implements ApiModel, Serializable {
	private List<Province> items = new ArrayList<Province>();
	private String name;
	private String tag;

	public List<Province> getItems() {
		return items;
	}

	public void setItems(List<Province> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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
