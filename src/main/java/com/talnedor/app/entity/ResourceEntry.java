package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ResourceEntry implements ApiModel, Serializable {
	private String name;
	private int score;
	private String label;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getContent() {
		return label;
	}
}
