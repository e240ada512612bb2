package com.talnedor.api;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class QiniuUploadResp extends DataSupport implements ApiModel, Serializable {
	private String url;
	private int height;
	private int width;
	private String orientation;
	private boolean canDel;
	private String path;
	private int tid;
	private String sign;
	private String baseUrl;
	private String key;
	private int position;
	private String relativeImg;
	private String name;
	private String positionAsk;
	private String tips;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public boolean isCanDel() {
		return canDel;
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRelativeImg(String relativeImg) {
		this.relativeImg = relativeImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPositionAsk(String positionAsk) {
		this.positionAsk = positionAsk;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getPositionAsk() {
		return positionAsk;
	}

	public String getTips() {
		return tips;
	}

	public void setSign() {
		this.sign = String.valueOf(hashCode());
	}
}
