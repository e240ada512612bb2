package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Variant implements ApiModel, Serializable, Cloneable {
	private int freeCount;
	private double price;
	private int maxLength;
	private String tip;

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setUnitPrice(double unitPrice) {
		this.price = unitPrice;
	}

	public void setMaxWords(int maxWords) {
		this.maxLength = maxWords;
	}

	public void setVariantId(int variantId) {
		this.maxLength = variantId;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public double getPrice() {
		return price;
	}

	public int getCount() {
		return freeCount;
	}

	public int getMaxLength() {
		return maxLength;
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
