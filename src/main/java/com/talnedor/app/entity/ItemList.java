package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements ApiModel, Serializable {
	private ArrayList<MediaItem> items = new ArrayList<MediaItem>();

	public ArrayList<MediaItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<MediaItem> items) {
		this.items = items;
	}
}
