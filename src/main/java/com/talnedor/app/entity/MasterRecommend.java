package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterRecommend implements ApiModel, Serializable {
	private List<Line> items = new ArrayList<Line>();
	private Section.Author more;
	private Category category;

	public List<Line> getItems() {
		return items;
	}

	public void setItems(List<Line> items) {
		this.items = items;
	}

	public Section.Author getMore() {
		return more;
	}

	public void setMore(Section.Author more) {
		this.more = more;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
