package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Spec implements ApiModel, Serializable {
	private int id;
	private String name;
	private String code;
	private int count;
	private String unit;
	private int weight;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
