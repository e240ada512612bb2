package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class LinkAction implements ApiModel, Serializable {
	private String tabName;
	private String url;
	private ArrayList<FilterSelection> filters = new ArrayList<FilterSelection>();
	private String cate;
	private int tabOrder;
	private int goodsId;
	private int type;
	private int unitId;
	private int listId;

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilters(ArrayList<FilterSelection> filters) {
		this.filters = filters;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setTabOrder(int tabOrder) {
		this.tabOrder = tabOrder;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}
}
