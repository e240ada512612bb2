package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Product2 implements ApiModel, Serializable {
	private String code;
	private String name;
	private double price;
	private String stock;
	private String unit;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getStock() {
		return stock;
	}

	public String getUnit() {
		return unit;
	}
}
