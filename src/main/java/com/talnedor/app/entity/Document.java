package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Document implements ApiModel, Serializable {
	private String title;
	private String format;
	private String key;
	private String summary;
	private String genre;
	private int pages;
	private String publisher;
	private String series;
	private String subtitle;
	private int type;
	private String author;
	private String cover;
	private String barcode;
	private String category;
	private Document.Contributor contributor;
	private int count;
	private String edition;
	private String isbn;
	private String label;
	private String language;
	private Layout layout;
	private String location;
	private String section;
	private int volume;
	private int width;
	private String depth;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	/** The group key the item came in (today, upcoming, ...). */
	public String getDate() {
		return key;
	}

	public void setDate(String date) {
		this.key = date;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setContributor(Document.Contributor contributor) {
		this.contributor = contributor;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getDepth() {
		return depth;
	}

	/** The item's kind as the server names it (birthday, festival, fact, banner); with getDate it picks the row's view type. */
	public String getName() {
		return title;
	}

	public int getRating() {
		return type;
	}

	public class Contributor implements Serializable {
		public String name;
		public ArrayList<String> roles;
	}
}
