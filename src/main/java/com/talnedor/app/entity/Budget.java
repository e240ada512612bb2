package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Budget implements ApiModel, Serializable, Cloneable {
	private int level;
	private double weight;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setFreeCount(int freeCount) {
		this.level = freeCount;
	}

	public void setUnitPrice(double unitPrice) {
		this.weight = unitPrice;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
