package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements ApiModel, Serializable {

	public static class Entry implements Serializable {
		private int id;
		private ShareCard context;
		private ArrayList<ShopCartItem> items = new ArrayList<ShopCartItem>();
		private SpecOption option;
		private ProductSpec spec;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setContext(ShareCard context) {
			this.context = context;
		}

		public ArrayList<ShopCartItem> getItems() {
			return items;
		}

		public SpecOption getOption() {
			return option;
		}

		public ProductSpec getSpec() {
			return spec;
		}
	}
}
