package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Province implements ApiModel, Serializable {
	private int id;
	private List<Catalog> cities = new ArrayList<Catalog>();
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Catalog> getCities() {
		return cities;
	}

	public void setCities(List<Catalog> cities) {
		this.cities = cities;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getCityNames() {
		ArrayList<String> labels = new ArrayList<String>();
		for (Catalog city : cities) {
			labels.add(city.getName());
		}
		return labels;
	}

	public Catalog findCity(String name) {
		for (Catalog city : cities) {
			if (city.getName() != null && city.getName().equals(name)) {
				return city;
			}
		}
		return null;
	}
}
