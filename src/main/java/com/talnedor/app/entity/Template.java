package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements ApiModel, Serializable {
	private ArrayList<ItemProfile> details = new ArrayList<ItemProfile>();
	private String code;
	private SectionList group;
	private ArrayList<KeyValue> items = new ArrayList<KeyValue>();
	private int limit;
	private ArrayList<HomeBanner> slots = new ArrayList<HomeBanner>();
	private String title;
	private int version;

	public ArrayList<ItemProfile> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<ItemProfile> details) {
		this.details = details;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGroup(SectionList group) {
		this.group = group;
	}

	public void setItems(ArrayList<KeyValue> items) {
		this.items = items;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSlots(ArrayList<HomeBanner> slots) {
		this.slots = slots;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
