package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Identifier implements ApiModel, Serializable {
	private long kind;
	private String label;

	public long getKind() {
		return kind;
	}

	public String getLabel() {
		return label;
	}
}
