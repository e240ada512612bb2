package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cart implements ApiModel, Serializable {
	private List<CartEntry> items = new ArrayList<CartEntry>();
	private int total;

	public List<CartEntry> getItems() {
		return items;
	}

	public void setItems(List<CartEntry> items) {
		this.items = items;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
