package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Variant implements ApiModel, Serializable, Cloneable {
	private int freeCount;
	private double unitPrice;
	private int maxWords;
	private int variantId;
	private String tip;
	private double price;
	private int count;
	private int maxLength;

	public int getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setMaxWords(int maxWords) {
		this.maxWords = maxWords;
	}

	public void setVariantId(int variantId) {
		this.variantId = variantId;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public double getPrice() {
		return price;
	}

	public int getCount() {
		return count;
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
