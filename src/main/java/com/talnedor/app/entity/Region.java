package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Region implements ApiModel, Serializable {
	private FilterGroup defaultGroup;
	private ArrayList<FilterGroup> groups = new ArrayList<FilterGroup>();
	private int status;
	private String city;
	private String district;
	private String province;
	private int type;
	private int count;
	private String fullAddress;

	public FilterGroup getDefaultGroup() {
		return defaultGroup;
	}

	public void setDefaultGroup(FilterGroup defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	public ArrayList<FilterGroup> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<FilterGroup> groups) {
		this.groups = groups;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void clearSelections() {
		for (FilterGroup group : groups) {
			group.selectByName(null);
		}
	}
}
