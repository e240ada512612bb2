package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AttributeGroup implements ApiModel, Serializable {
	private ArrayList<Attribute> attributes = new ArrayList<Attribute>();
	private String subtitle;
	private String title;
	private int total;

	public void setAttributes(ArrayList<Attribute> attributes) {
		this.attributes = attributes;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
