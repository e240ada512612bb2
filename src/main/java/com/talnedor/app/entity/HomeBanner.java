package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class HomeBanner implements ApiModel, Serializable {
	private String image;
	private LinkAction action;
	private int id;

	public void setImage(String image) {
		this.image = image;
	}

	public void setAction(LinkAction action) {
		this.action = action;
	}

	public void setId(int id) {
		this.id = id;
	}
}
