package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Slot2 implements ApiModel, Serializable {
	private String name;
	private LinkAction product;
	private int quantity;

	public void setName(String name) {
		this.name = name;
	}

	public void setProduct(LinkAction product) {
		this.product = product;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
