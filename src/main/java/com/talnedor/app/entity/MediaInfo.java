/*
 * Serializable holder for a media entry's name, format and URL list, written only through setters;
 * setUrls keeps the caller's list without copying it.
 */
package com.talnedor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaInfo implements Serializable {
	private String name;
	private String format;
	private ArrayList<String> urls;

	public void setName(String name) {
		this.name = name;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public void setFormat(String format) {
		this.format = format;
	}

}
