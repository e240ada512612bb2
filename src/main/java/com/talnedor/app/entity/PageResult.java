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
	private float descScore;
	private float serviceScore;
	private float shippingScore;
	private float specialScore;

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
		return descScore;
	}

	public float getServiceScore() {
		return serviceScore;
	}

	public float getShippingScore() {
		return shippingScore;
	}

	public float getSpecialScore() {
		return specialScore;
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
