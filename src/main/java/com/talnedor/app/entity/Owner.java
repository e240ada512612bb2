package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Owner implements ApiModel, Serializable {
	private String company;
	private String position;
	private String city;
	private String district;

	public Owner() {
	}

	public Owner(String company, String position) {
		this.company = company;
		this.position = position;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDuty(String duty) {
		this.position = duty;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
