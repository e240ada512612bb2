package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class TabBar implements ApiModel, Serializable {
	private Tab messageTab;
	private Tab mineTab;
	private Tab cartTab;
	private Tab categoryTab;
	private Tab homeTab;

	public Tab getMessageTab() {
		return messageTab;
	}

	public Tab getMineTab() {
		return mineTab;
	}

	public Tab getCartTab() {
		return cartTab;
	}

	public Tab getCategoryTab() {
		return categoryTab;
	}

	public Tab getHomeTab() {
		return homeTab;
	}

	public void setMessageTab(Tab messageTab) {
		this.messageTab = messageTab;
	}

	public void setMineTab(Tab mineTab) {
		this.mineTab = mineTab;
	}

	public void setCartTab(Tab cartTab) {
		this.cartTab = cartTab;
	}

	public void setCategoryTab(Tab categoryTab) {
		this.categoryTab = categoryTab;
	}

	public void setHomeTab(Tab homeTab) {
		this.homeTab = homeTab;
	}
}
