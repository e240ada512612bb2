package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ShortUrl implements ApiModel, Serializable {
	private String code;
	private String errMsg;
	private String errNo;
	private String longUrl;
	private String shortUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrNo(String errNo) {
		this.errNo = errNo;
	}

	public void setLongUrl(String longUrl) {
		this.longUrl = longUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
}
