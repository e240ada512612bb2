package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CartItem implements ApiModel, Serializable, Cloneable {
	private int quantity;
	private Event spec;
	private double price;
	private String remark;
	private int weight;
	private String productName;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Event getSpec() {
		return spec;
	}

	public void setSpec(Event spec) {
		this.spec = spec;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
