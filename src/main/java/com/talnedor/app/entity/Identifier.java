package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Identifier implements ApiModel, Serializable {
	private int kind;
	private String label;

	public int getKind() {
		return kind;
	}

	public String getLabel() {
		return label;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
