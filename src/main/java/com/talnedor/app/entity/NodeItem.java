package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeItem implements ApiModel, Serializable {
	private ArrayList<NodeItem> children = new ArrayList<NodeItem>();
	private String detail;
	private String extra;
	private String remark;
	private String summary;
	private String title;
	private int code;
	private int count;
	private String icon;
	private String subtitle;
	private String url;

	public ArrayList<NodeItem> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<NodeItem> children) {
		this.children = children;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
