package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Slot2 implements ApiModel, Serializable {
	private String name;
	private Product3 product;
	private int quantity;

	public void setName(String name) {
		this.name = name;
	}

	public void setProduct(Product3 product) {
		this.product = product;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
