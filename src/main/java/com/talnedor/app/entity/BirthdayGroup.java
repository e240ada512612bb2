package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BirthdayGroup implements ApiModel, Serializable {
	private ArrayList<BirthdayGroup> groups = new ArrayList<BirthdayGroup>();
	private String key;
	private List<Document> items = new ArrayList<Document>();
	private String title;

	public ArrayList<BirthdayGroup> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<BirthdayGroup> groups) {
		this.groups = groups;
	}

	public void setDocuments(ArrayList<Document> documents) {
		this.items = documents;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLabel(String label) {
		this.title = label;
	}

	public List<Document> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}
}
