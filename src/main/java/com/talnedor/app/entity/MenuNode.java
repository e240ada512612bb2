package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.ArticleInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuNode implements ApiModel, Serializable {
	private boolean hidden;
	private String hint;
	private int status;
	private String orderId;
	private int timestamp;
	private String title;
	private ArrayList<ArticleInfo> children = new ArrayList<ArticleInfo>();

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setLevel(int status) {
		this.status = status;
	}

	public void setSubtitle(String orderId) {
		this.orderId = orderId;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChildren(ArrayList<ArticleInfo> children) {
		this.children = children;
	}

	public String getMessage() {
		return hint;
	}

	public String getDescription() {
		return title;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getRemainingSeconds() {
		return timestamp;
	}

	public ArrayList<ArticleInfo> getOrders() {
		return children;
	}

	public int getStatus() {
		return status;
	}
}
