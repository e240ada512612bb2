package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CardTemplate implements ApiModel, Serializable {
	private String bgUrl;
	private String picUrl;
	private int id;
	private Statistics text;
	private String previewUrl;
	private int canDiy;
	private String name;

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Statistics getText() {
		return text;
	}

	public void setText(Statistics text) {
		this.text = text;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setCanDiy(int canDiy) {
		this.canDiy = canDiy;
	}

	public void setName(String name) {
		this.name = name;
	}
}
