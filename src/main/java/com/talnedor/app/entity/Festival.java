package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Festival implements ApiModel, Serializable {
	private String date;
	private String name;
	private ArrayList<Option> options = new ArrayList<Option>();
	private String region;
	private long timestamp;
	private String category;
	private String subtitle;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Option> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Option> options) {
		this.options = options;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
