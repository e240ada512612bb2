package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSection implements ApiModel, Serializable {
	private ArrayList<String> briefs = new ArrayList<String>();
	private String title;

	public void setBriefs(ArrayList<String> briefs) {
		this.briefs = briefs;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
