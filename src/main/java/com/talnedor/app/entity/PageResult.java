package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PageResult implements ApiModel, Serializable {
	private int anonymous;
	private int pageIndex;
	private int pageSize;
	private int status;
	private String subtitle;
	private ArrayList<String> tags = new ArrayList<String>();
	private String content;
	private int total;
	private int id;

	public void setCount(int anonymous) {
		this.anonymous = anonymous;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public void setTitle(String content) {
		this.content = content;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(int id) {
		this.id = id;
	}

	public ArrayList<String> getImages() {
		return tags;
	}

	public float getDescScore() {
		return pageIndex;
	}

	public float getServiceScore() {
		return total;
	}

	public float getShippingScore() {
		return pageSize;
	}

	public float getSpecialScore() {
		return status;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}
}
