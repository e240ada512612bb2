/*
 * Collects Tag objects in insertion order; callers append with addTag and read them back through
 * getTags.
 */
package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TagList implements ApiModel, Serializable {
	private ArrayList<Tag> tags = new ArrayList<Tag>();

	/**
	 * Returns the internal list itself, so changes made by the caller also change this TagList.
	 */
	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void addTag(Tag tag) {
		tags.add(tag);
	}
}
