package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.tlpzbw.calendar.EventType;
import com.talnedor.tlpzbw.calendar.SolarDate;

import java.io.Serializable;

public class Address implements ApiModel, Serializable {
	private String name;
	private String address;
	private SolarDate category;
	private String city;
	private String email;
	private String phone;
	private String zip;
	private String level;
	private String remark;
	private EventType vendor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public SolarDate getCategory() {
		return category;
	}

	public void setCategory(SolarDate category) {
		this.category = category;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setVendor(EventType vendor) {
		this.vendor = vendor;
	}
}
