package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class DeliveryItem implements ApiModel, Serializable {
	private boolean disableDatePrice;
	private int enableCoupon;
	private int enableDiscount;
	private int enableScore;
	private String label;
	private String olPayDiscountAmount;
	private int olPayDiscountMethod;
	private int value;

	public void setDisableDatePrice(boolean disableDatePrice) {
		this.disableDatePrice = disableDatePrice;
	}

	public void setEnableCoupon(int enableCoupon) {
		this.enableCoupon = enableCoupon;
	}

	public void setEnableDiscount(int enableDiscount) {
		this.enableDiscount = enableDiscount;
	}

	public void setEnableScore(int enableScore) {
		this.enableScore = enableScore;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOlPayDiscountAmount(String olPayDiscountAmount) {
		this.olPayDiscountAmount = olPayDiscountAmount;
	}

	public void setOlPayDiscountMethod(int olPayDiscountMethod) {
		this.olPayDiscountMethod = olPayDiscountMethod;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getId() {
		return value;
	}

	public int getType() {
		return enableCoupon;
	}

	public int getDiscountType() {
		return enableScore;
	}
}
