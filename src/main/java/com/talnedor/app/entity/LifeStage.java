package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class LifeStage implements ApiModel, Serializable {
	private int code;
	private String label;

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
