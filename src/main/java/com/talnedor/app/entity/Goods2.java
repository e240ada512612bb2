package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.PartialList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Goods2 implements ApiModel, Serializable {
	private List<String> tags = new ArrayList<String>();
	private Category category;
	private String code;
	private String imageUrl;
	private String linkUrl;
	private int sortOrder;
	private String title;
	private String description;
	private PartialList<Live> products;

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PartialList<Live> getProducts() {
		return products;
	}

	public void setProducts(PartialList<Live> products) {
		this.products = products;
	}
}
