package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Record implements ApiModel, Serializable {
	private ArrayList<ItemProfile> reviews = new ArrayList<ItemProfile>();
	private String title;
	private String author;
	private String cover;
	private String date;
	private String format;
	private String isbn;
	private String key;
	private String language;
	private String note;
	private String publisher;
	private String subtitle;
	private String url;

	public ArrayList<ItemProfile> getReviews() {
		return reviews;
	}

	public void setReviews(ArrayList<ItemProfile> reviews) {
		this.reviews = reviews;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setDate(String date) {
		this.date = date;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
