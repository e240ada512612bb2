package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ScoreInfo implements ApiModel, Serializable {
	private double value;
	private int score;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
