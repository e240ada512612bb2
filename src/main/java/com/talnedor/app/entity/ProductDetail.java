package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetail implements ApiModel, Serializable {
	private ArrayList<ProductSpec> specs = new ArrayList<ProductSpec>();
	private ArrayList<SpecOption> attributes = new ArrayList<SpecOption>();
	private String brand;
	private String name;

	public ArrayList<ProductSpec> getSpecs() {
		return specs;
	}

	public void setSpecs(ArrayList<ProductSpec> specs) {
		this.specs = specs;
	}

	public void setAttributes(ArrayList<SpecOption> attributes) {
		this.attributes = attributes;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getSpecNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ProductSpec spec : specs) {
			names.add(spec.getName());
		}
		return names;
	}

	public ArrayList<String> getAttributeNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (SpecOption option : attributes) {
			names.add(option.getValue());
		}
		return names;
	}

	public ProductSpec getSpec(String name) {
		for (ProductSpec spec : specs) {
			if (spec.getName() != null && spec.getName().equals(name)) {
				return spec;
			}
		}
		return null;
	}
}
