package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryNode implements ApiModel, Serializable {
	private ArrayList<CategoryNode> children = new ArrayList<CategoryNode>();
	private int depth;
	private int sortIndex;
	private String code;
	private String iconUrl;
	private String imageUrl;
	private String label;
	private int parentId;
	private int count;
	private int selectedIndex;

	public ArrayList<CategoryNode> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<CategoryNode> children) {
		this.children = children;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
