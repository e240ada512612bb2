package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Tip implements ApiModel, Serializable {
	private int level;
	private String text;

	public void setLevel(int level) {
		this.level = level;
	}

	public void setText(String text) {
		this.text = text;
	}
}
