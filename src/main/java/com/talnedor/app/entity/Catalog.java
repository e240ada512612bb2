package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Catalog implements ApiModel, Serializable {
	private int id;
	private String name;
	private ArrayList<County> items = new ArrayList<County>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItems(ArrayList<County> items) {
		this.items = items;
	}

	public ArrayList<String> getItemNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (County item : items) {
			names.add(item.getName());
		}
		return names;
	}

	public County findItem(String name) {
		for (County item : items) {
			if (item.getName() != null && item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
