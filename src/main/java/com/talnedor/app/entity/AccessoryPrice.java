package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class AccessoryPrice implements ApiModel, Serializable, Cloneable {
	private int level;
	private double weight;

	public int getFreeCount() {
		return level;
	}

	public double getUnitPrice() {
		return weight;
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
