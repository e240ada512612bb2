package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Event implements ApiModel, Serializable {
	private String district;
	private int capacity;
	private int maxCount;
	private String city;
	private int id;
	private String imageUrl;
	private String endDate;
	private String startDate;
	private String note;
	private double price;
	private String region;
	private String summary;
	private String title;
	private int type;
	private boolean enabled;
	private long discount;
	private boolean featured;
	private int limit;
	private int rank;
	private String address;
	private int cityId;
	private int countyId;
	private String name;
	private int orderType;
	private String phone;
	private String province;
	private String secondPhone;
	private double shansongFee;
	private double shippingFare;
	private int storeId;
	private boolean supportShanSong;
	private String tip;

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setCounty(String county) {
		this.district = county;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDiscount(long discount) {
		this.discount = discount;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCountyId(int countyId) {
		this.countyId = countyId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSecondPhone(String secondPhone) {
		this.secondPhone = secondPhone;
	}

	public void setShansongFee(double shansongFee) {
		this.shansongFee = shansongFee;
	}

	public void setShippingFare(double shippingFare) {
		this.shippingFare = shippingFare;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setSupportShanSong(boolean supportShanSong) {
		this.supportShanSong = supportShanSong;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getDetails() {
		return city + " " + region + " " + district + " " + startDate;
	}

	public String getHeadline() {
		return endDate + " " + note;
	}
}
