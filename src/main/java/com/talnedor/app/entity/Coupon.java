package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Coupon implements ApiModel, Serializable {
	private int couponId;
	private double faceValue;
	private boolean disabled;
	private String material;
	private String title;
	private double minSpend;
	private String size;
	private boolean chosen;
	private String validUntil;
	private String validFrom;
	private boolean exclusiveOnly;
	private int usageStatus;
	private int expiry;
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
	private double validValue;
	private int amount;
	private String actionImg;
	private String actionName;
	private int actionExperience;
	private boolean redeemable;

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public double getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(double faceValue) {
		this.faceValue = faceValue;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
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

	public double getMinSpend() {
		return minSpend;
	}

	public void setMinSpend(double minSpend) {
		this.minSpend = minSpend;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isChosen() {
		return chosen;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public boolean isExclusiveOnly() {
		return exclusiveOnly;
	}

	public void setExclusiveOnly(boolean exclusiveOnly) {
		this.exclusiveOnly = exclusiveOnly;
	}

	public void setUsageStatus(int usageStatus) {
		this.usageStatus = usageStatus;
	}

	public void setExpiry(int expiry) {
		this.expiry = expiry;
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

	public void setValidValue(double validValue) {
		this.validValue = validValue;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getActionImg() {
		return actionImg;
	}

	public void setActionImg(String actionImg) {
		this.actionImg = actionImg;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setActionExperience(int actionExperience) {
		this.actionExperience = actionExperience;
	}

	public boolean isRedeemable() {
		return redeemable;
	}
}
