package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

// 商品信息
public class ProductInfo implements ApiModel {

	private String name;
	private int type;
	private String brand;
	private String category;
	private String subtitle;
	private String address;
	private String city;
	private String region;
	private double latitude;
	private double longitude;
	private int level;
	private int rating;
	private String note;
	private int total;

	private String tag;
	private String link;
	private int coverLabelColor;
	private int sort;
	private String keyword;
	private String label;
	private String desc;
	private String detailUrl;
	private String summary;
	private String imageUrl;
	private String videoUrl;
	private String thumbUrl;
	private int count;
	private int width;
	private int height;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setCoverLabelColor(int coverLabelColor) {
		this.coverLabelColor = coverLabelColor;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
