package com.talnedor.app.entity;

import android.text.TextUtils;
import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.HashMap;

public class Profile implements ApiModel, Serializable {
	private String city;
	private String notes;
	private int level;
	private Article config;
	private String[] tags;
	private HashMap<String,Slot> slots = new HashMap<String,Slot>();
	private String title;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Article getConfig() {
		return config;
	}

	public void setConfig(Article config) {
		this.config = config;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setSlots(HashMap<String,Slot> slots) {
		this.slots = slots;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCityName() {
		return city;
	}

	public String getDisplayName() {
		return TextUtils.isEmpty(title) ? city : title;
	}

	/**
	 * 省市合在一起的地址文字
	 */
	public String summarize() {
		if (TextUtils.isEmpty(title) || title.equals(city)) {
			return city == null ? "" : city;
		}
		return title + (city == null ? "" : " " + city);
	}
}
