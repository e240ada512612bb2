package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FactCategory implements ApiModel, Serializable {
	private ArrayList<AnniversaryCategory> items = new ArrayList<AnniversaryCategory>();
	private String title;
	private String code;

	public ArrayList<AnniversaryCategory> getItems() {
		return items;
	}

	public void setItems(ArrayList<AnniversaryCategory> items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
