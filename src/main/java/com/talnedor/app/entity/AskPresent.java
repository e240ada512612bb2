package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AskPresent implements ApiModel, Serializable {
	private ArrayList<Payment> payments = new ArrayList<Payment>();
	private String shareTitle;
	private String shareUrl;
	private String shareTips;
	private String shareThumbUrl;
	private long expireAt;

	public void setPayments(ArrayList<Payment> payments) {
		this.payments = payments;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareTips(String shareTips) {
		this.shareTips = shareTips;
	}

	public void setShareThumbUrl(String shareThumbUrl) {
		this.shareThumbUrl = shareThumbUrl;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}
}
