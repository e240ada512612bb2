package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements ApiModel, Serializable {
	private ArrayList<ItemProfile> details = new ArrayList<ItemProfile>();
	private String servedMsg;
	private SectionList filters;
	private ArrayList<KeyValue> tabs = new ArrayList<KeyValue>();
	private int showType;
	private ArrayList<HomeBanner> banners = new ArrayList<HomeBanner>();
	private String title;
	private int served;

	public ArrayList<ItemProfile> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<ItemProfile> details) {
		this.details = details;
	}

	public void setServedMsg(String servedMsg) {
		this.servedMsg = servedMsg;
	}

	public void setFilters(SectionList filters) {
		this.filters = filters;
	}

	public void setTabs(ArrayList<KeyValue> tabs) {
		this.tabs = tabs;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setBanners(ArrayList<HomeBanner> banners) {
		this.banners = banners;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setServed(int served) {
		this.served = served;
	}
}
