package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.ArticleInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatOrder implements ApiModel, Serializable {
	private boolean marked;
	private String message;
	private int status;
	private String orderId;
	private int timestamp;
	private String description;
	private ArrayList<ArticleInfo> orders = new ArrayList<ArticleInfo>();

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrders(ArrayList<ArticleInfo> orders) {
		this.orders = orders;
	}

	public String getMessage() {
		return message;
	}

	public String getDescription() {
		return description;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getRemainingSeconds() {
		return timestamp;
	}

	public ArrayList<ArticleInfo> getOrders() {
		return orders;
	}

	public int getStatus() {
		return status;
	}
}
