package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Rating implements ApiModel, Serializable {
	public float count;
	public float total;
	private double score;
	private String author;
	private String summary;

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getScoreText() {
		return summary;
	}

	public int getCount() {
		return (int) count;
	}
}
