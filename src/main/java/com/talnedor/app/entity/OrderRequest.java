package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class OrderRequest implements ApiModel, Serializable {
	private boolean usePassword;
	private int amount;
	private int cityId;
	private int couponId;
	private int goodsId;
	private String greeting;
	private String payPassword;
	private int productSpecId;
	private String referrer;
	private int score;
	private String shopName;
	private String unitId;
	private boolean useDiscount;

	public void setUsePassword(boolean usePassword) {
		this.usePassword = usePassword;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public void setProductSpecId(int productSpecId) {
		this.productSpecId = productSpecId;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setUseDiscount(boolean useDiscount) {
		this.useDiscount = useDiscount;
	}
}
