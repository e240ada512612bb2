package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Category implements ApiModel, Serializable {
	private int status;
	private String title;
	private int sortOrder;
	private boolean ordered;
	private String image;
	private String subTitle;
	private int priority;
	private String iconUrl;
	private String code;
	private String id;
	private String name;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public void setIcon(String icon) {
		this.iconUrl = icon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setKey(String key) {
		this.name = key;
	}

	public void setSubscribed(int subscribed) {
		this.status = subscribed;
	}

	public void setSubtitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setWeight(int weight) {
		this.priority = weight;
	}

	public int getPriority() {
		return priority;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSubTitle() {
		return subTitle;
	}
}
