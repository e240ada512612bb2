package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Summary implements ApiModel, Serializable {
	private String label;
	private int total;

	public String getLabel() {
		return label;
	}

	public int getTotal() {
		return total;
	}
}
