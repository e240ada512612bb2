/*
 * Holds one item's name, price, label, description, image URL, remark and tags for API exchange
 * and Java serialization. getImageUrl and getRemark return an empty string whenever
 * StringUtils.isEmpty flags the stored value, while every other getter returns its field
 * unchanged.
 */
package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentItem implements ApiModel, Serializable {
	private String name;
	private double price;
	private String label;
	private String description;
	private String imageUrl;
	private String remark;
	/**
	 * Starts empty so addTag needs no null check; getTags returns this same list, so edits by
	 * callers land here, and duplicate tags are kept.
	 */
	private ArrayList<String> tags = new ArrayList<String>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImageUrl() {
		if (StringUtils.isEmpty(imageUrl)) {
			return "";
		} else {
			return imageUrl;
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRemark() {
		if (StringUtils.isEmpty(remark)) {
			return "";
		} else {
			return remark;
		}
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void addTag(String tag) {
		this.tags.add(tag);
	}

	public ArrayList<String> getTags() {
		return tags;
	}
}
