package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCartItem implements ApiModel, Serializable, Cloneable {
	private int rating;
	private String remark;
	private CakeOrder selection;
	private String title;
	private String code;
	private String id;
	private Payload payload;
	private String subtitle;
	private String detail;
	private double price;
	private String quantity;
	private int sortIndex;
	private String status;
	private String timestamp;
	private String type;

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public CakeOrder getSelection() {
		return selection;
	}

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public Payload getPayload() {
		return payload;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDetail() {
		return detail;
	}

	public double getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public String getStatus() {
		return status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getType() {
		return type;
	}

	public static class Payload implements Serializable {
		private Delivery delivery;

		public Delivery getDelivery() {
			return delivery;
		}
	}

	public static class Delivery implements Serializable {
		private StoreList express;
		private StoreList selfPickup;

		public StoreList getExpress() {
			return express;
		}

		public StoreList getSelfPickup() {
			return selfPickup;
		}
	}

	public static class StoreList implements Serializable {
		private ArrayList<ShareCard> stores = new ArrayList<ShareCard>();

		public ArrayList<ShareCard> getStores() {
			return stores;
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
