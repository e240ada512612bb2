package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PlantingDetail implements ApiModel, Serializable {
	private Coupon action;
	private ExperienceStatus experience;
	private Garden garden;
	private int cloverCount;
	private int remainDays;

	public Coupon getAction() {
		return action;
	}

	public void setAction(Coupon action) {
		this.action = action;
	}

	public ExperienceStatus getExperience() {
		return experience;
	}

	public void setExperience(ExperienceStatus experience) {
		this.experience = experience;
	}

	public Garden getGarden() {
		return garden;
	}

	public void setGarden(Garden garden) {
		this.garden = garden;
	}

	public void setCloverCount(int cloverCount) {
		this.cloverCount = cloverCount;
	}

	public void setRemainDays(int remainDays) {
		this.remainDays = remainDays;
	}
}
