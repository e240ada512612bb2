package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.util.ArrayList;

public class ProductGroup implements ApiModel {

	ArrayList<ProductInfo> products;

	public ArrayList<ProductInfo> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductInfo> products) {
		this.products = products;
	}

	private String title;
	private String subtitle;
	private String remark;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
