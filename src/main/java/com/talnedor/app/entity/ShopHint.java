package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ShopHint implements ApiModel, Serializable {
	private String firstHint;
	private String fourthHint;
	private String secondHint;
	private String thirdHint;

	public String getFirstHint() {
		return firstHint;
	}

	public String getFourthHint() {
		return fourthHint;
	}

	public String getSecondHint() {
		return secondHint;
	}

	public String getThirdHint() {
		return thirdHint;
	}
}
