package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CartItem2 implements ApiModel, Serializable, Cloneable {
	private long rating;
	private String remark;
	private String selection;
	private String title;
	private String code;
	private String id;
	private String payload;
	private String subtitle;
	private String detail;
	private String price;
	private String quantity;
	private String sortIndex;
	private String status;
	private String timestamp;
	private String type;

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSelection() {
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

	public String getPayload() {
		return payload;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDetail() {
		return detail;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getSortIndex() {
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

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
