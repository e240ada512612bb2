package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliveryOption implements ApiModel, Serializable {
	private int deliveryType;
	private String label;
	private String tip;
	private int type;
	private int orderType;
	private boolean supportShanSong;
	private ArrayList<DeliveryItem> items = new ArrayList<DeliveryItem>();

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setSupportShanSong(boolean supportShanSong) {
		this.supportShanSong = supportShanSong;
	}

	public ArrayList<DeliveryItem> getItems() {
		return items;
	}

	public void addItem(DeliveryItem item) {
		items.add(item);
	}
}
