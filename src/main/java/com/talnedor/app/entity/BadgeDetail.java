package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BadgeDetail implements ApiModel, Serializable {
	private String achieve;
	private String condition;
	private ArrayList<BadgeDetail> items = new ArrayList<BadgeDetail>();
	private String result;
	private int status;
	private String image;
	private String name;

	public void setAchieve(String achieve) {
		this.achieve = achieve;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public ArrayList<BadgeDetail> getItems() {
		return items;
	}

	public void setItems(ArrayList<BadgeDetail> items) {
		this.items = items;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAchieve() {
		return achieve;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return image;
	}

	public int getStatus() {
		return status;
	}
}
