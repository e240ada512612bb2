/*
 * Groups a list of ProductInfo under a title, URI and recommendId for API exchange; products stays
 * null until setProducts runs, and getProducts returns that same list.
 */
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
	private String uri;
	private String recommendId;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}
}
