package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Section3 implements ApiModel, Serializable {
	private int order;
	private String title;
	private ArrayList<DetailRecord> items = new ArrayList<DetailRecord>();

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(ArrayList<DetailRecord> items) {
		this.items = items;
	}

	public ArrayList<DetailRecord> getDetails() {
		return items;
	}
}
