package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CardItem implements ApiModel, Serializable {
	private int id;
	private String price;
	private String imageUrl;
	private String label;
	private String name;
	private String nickname;

	public int getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}
}
