package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Goods implements ApiModel, Serializable {
	private int seq;
	private double price;
	private boolean enabled;
	private String material;
	private String title;
	private double rating;
	private String size;
	private boolean featured;
	private String color;
	private String brand;
	private boolean selected;
	private int quantity;
	private int stock;
	private String remark;
	private boolean checked;
	private String createOn;
	private boolean disable;
	private boolean exclusive;
	private int expire;
	private String expireOn;
	private int id;
	private double minCharge;
	private String name;
	private String scope;
	private String uri;
	private int useStatus;
	private double value;
	private double weight;
	private int amount;
	private String description;
	private String couponCode;
	private int discountRate;
	private boolean redeemable;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCreateOn(String createOn) {
		this.createOn = createOn;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public void setExpireOn(String expireOn) {
		this.expireOn = expireOn;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMinCharge(double minCharge) {
		this.minCharge = minCharge;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setDiscountRate(int discountRate) {
		this.discountRate = discountRate;
	}

	public boolean isRedeemable() {
		return redeemable;
	}
}
