package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class OrderScore implements ApiModel, Serializable {
	private boolean useScore;
	private double scoreUnit;
	private int availableScore;
	private double minAmount;
	private String maxPercent;
	private String discount;
	private boolean vip;

	public boolean isUseScore() {
		return useScore;
	}

	public void setUseScore(boolean useScore) {
		this.useScore = useScore;
	}

	public double getScoreUnit() {
		return scoreUnit;
	}

	public int getAvailableScore() {
		return availableScore;
	}

	public double getMinAmount() {
		return minAmount;
	}

	public String getMaxPercent() {
		return maxPercent;
	}

	public String getDiscount() {
		return discount;
	}

	public boolean isVip() {
		return vip;
	}
}
