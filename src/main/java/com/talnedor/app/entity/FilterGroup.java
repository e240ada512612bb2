package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterGroup implements ApiModel, Serializable {
	private ShareInfo defaultItem;
	private String subtitle;
	private ArrayList<ShareInfo> items = new ArrayList<ShareInfo>();
	private String title;
	private boolean multiple;
	private boolean allChecked;
	private String selectedText;

	public ShareInfo getDefaultItem() {
		return defaultItem;
	}

	public void setDefaultItem(ShareInfo defaultItem) {
		this.defaultItem = defaultItem;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public ArrayList<ShareInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ShareInfo> items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setAllChecked(boolean allChecked) {
		this.allChecked = allChecked;
	}

	public String getSelectedText() {
		return selectedText;
	}

	public ArrayList<String> getItemNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ShareInfo item : items) {
			names.add(item.getTitle());
		}
		return names;
	}

	public ArrayList<String> getSelectedNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ShareInfo item : items) {
			if (item.isSelected()) {
				names.add(item.getTitle());
			}
		}
		return names;
	}

	/**
	 * 只选中名称相同的一项，传入 null 则全部取消
	 */
	public void selectByName(String name) {
		for (ShareInfo item : items) {
			item.setSelected(name != null && name.equals(item.getTitle()));
		}
	}

	public FilterGroup copy() {
		FilterGroup group = new FilterGroup();
		group.title = title;
		group.subtitle = subtitle;
		group.multiple = multiple;
		group.allChecked = allChecked;
		group.selectedText = selectedText;
		group.defaultItem = defaultItem == null ? null : defaultItem.copy();
		group.items = new ArrayList<ShareInfo>();
		for (ShareInfo item : items) {
			group.items.add(item.copy());
		}
		return group;
	}
}
