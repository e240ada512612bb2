package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements ApiModel, Serializable {
	private ArrayList<CardTemplate> items = new ArrayList<CardTemplate>();

	public ArrayList<CardTemplate> getItems() {
		return items;
	}

	public void setItems(ArrayList<CardTemplate> items) {
		this.items = items;
	}
}
