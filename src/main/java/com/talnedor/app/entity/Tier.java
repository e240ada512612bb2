package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Tier implements ApiModel, Serializable, Cloneable {
	private String tip;
	private int level;
	private double weight;

	public void setFreeCount(int freeCount) {
		this.level = freeCount;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setUnitPrice(double unitPrice) {
		this.weight = unitPrice;
	}

	public int getLevel() {
		return level;
	}

	public double getWeight() {
		return weight;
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
