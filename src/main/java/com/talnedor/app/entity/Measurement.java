package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Measurement implements ApiModel, Serializable {
	private double weight;
	private int count;

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
