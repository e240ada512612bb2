package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class OrderDetail implements ApiModel, Serializable {
	private Coupon coupon;
	private ExperienceStatus address;
	private OrderInfo order;
	private int orderId;
	private int userId;

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public ExperienceStatus getAddress() {
		return address;
	}

	public void setAddress(ExperienceStatus address) {
		this.address = address;
	}

	public OrderInfo getOrder() {
		return order;
	}

	public void setOrder(OrderInfo order) {
		this.order = order;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
