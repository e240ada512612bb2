package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event2 implements ApiModel, Serializable {
	private List<Location> locations = new ArrayList<Location>();
	private String coverUrl;
	private UserSummary host;
	private int maxAge;
	private String subtitle;
	private List<String> tags = new ArrayList<String>();
	private String title;
	private int likeCount;
	private int minAge;
	private int rating;
	private String shareUrl;
	private int viewCount;

	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public UserSummary getHost() {
		return host;
	}

	public void setHost(UserSummary host) {
		this.host = host;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public static class Location implements Serializable {
		private double latitude;
		private double longitude;
		private String name;

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
