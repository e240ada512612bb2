package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PromotionItem implements ApiModel, Serializable {
	private String title;
	private String image;
	private double price;
	private String count;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public double getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}
}
