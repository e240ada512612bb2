package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSpec implements ApiModel, Serializable {
	private ArrayList<SpecOption> options = new ArrayList<SpecOption>();
	private String label;
	private String code;
	private double discount;
	private String name;
	private double price;
	private int sales;
	private int stock;

	public void setOptions(ArrayList<SpecOption> options) {
		this.options = options;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public ArrayList<String> getImages() {
		ArrayList<String> names = new ArrayList<String>();
		for (SpecOption option : options) {
			names.add(option.getValue());
		}
		return names;
	}

	public SpecOption getOption(String value) {
		for (SpecOption option : options) {
			if (option.getValue() != null && option.getValue().equals(value)) {
				return option;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}
}
