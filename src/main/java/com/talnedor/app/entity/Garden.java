package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Garden implements ApiModel, Serializable {
	private String gardenImg;
	private String name;
	private int energy;
	private String description;

	public String getGardenImg() {
		return gardenImg;
	}

	public void setGardenImg(String gardenImg) {
		this.gardenImg = gardenImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEnergy() {
		return energy;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
