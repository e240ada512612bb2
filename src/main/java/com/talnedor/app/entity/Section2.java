package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Section2 implements ApiModel, Serializable {
	private String title;
	private List<Map<String,String>> items = new ArrayList<Map<String,String>>();
	private int page;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Map<String,String>> getItems() {
		return items;
	}

	public void setItems(List<Map<String,String>> items) {
		this.items = items;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
