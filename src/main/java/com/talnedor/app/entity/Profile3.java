package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Profile3 implements ApiModel, Serializable {
	private int count;
	private String name;
	private String tag;
	private String detail;
	private String summary;
	private String url;
	private int width;
	private String desc;
	private String packageName;
	private int version;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
