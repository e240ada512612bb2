package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Product3 implements ApiModel, Serializable {
	private String barcode;
	private String productName;
	private ArrayList<Attribute3> attributes = new ArrayList<Attribute3>();
	private String brand;
	private int priceCents;
	private int productId;
	private int quantity;
	private int rank;
	private int level;

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setAttributes(ArrayList<Attribute3> attributes) {
		this.attributes = attributes;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPriceCents(int priceCents) {
		this.priceCents = priceCents;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
