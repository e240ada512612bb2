/*
 * Serializable ApiModel holding a list of Person entries. The list starts empty and has no setter.
 */
package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表数据类型
 *
 */
public class ShareList implements ApiModel,Serializable {

	ArrayList<Person> items = new ArrayList<Person>();

	public ArrayList<Person> getItems() {
		return items;
	}

}
