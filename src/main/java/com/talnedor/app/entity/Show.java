package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Show implements ApiModel, Serializable {
	private String name;
	private String genre;
	private int rating;
	private String slug;
	private ArrayList<String> tags = new ArrayList<String>();
	private double price;
	private int year;
	private String description;
	private Playback playback;
	private String website;
	private boolean active;
	private ArrayList<MasterEntity> items = new ArrayList<MasterEntity>();
	private String poster;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Playback getPlayback() {
		return playback;
	}

	public void setPlayback(Playback playback) {
		this.playback = playback;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public ArrayList<MasterEntity> getItems() {
		return items;
	}

	public void setItems(ArrayList<MasterEntity> items) {
		this.items = items;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getAvatar() {
		return name;
	}

	public int getUid() {
		return rating;
	}
}
