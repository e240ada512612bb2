package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Live implements ApiModel, Serializable {
	private List<LiveTag> liveTags = new ArrayList<LiveTag>();
	private String uri;
	private UserSummary host;
	private int type;
	private String cover;
	private List<String> tags = new ArrayList<String>();
	private String title;
	private int follow;
	private int totalNumber;
	private int watchNumber;
	private String channel;
	private int choice;

	public List<LiveTag> getLiveTags() {
		return liveTags;
	}

	public void setLiveTags(List<LiveTag> liveTags) {
		this.liveTags = liveTags;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public UserSummary getHost() {
		return host;
	}

	public void setHost(UserSummary host) {
		this.host = host;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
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

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public int getWatchNumber() {
		return watchNumber;
	}

	public void setWatchNumber(int watchNumber) {
		this.watchNumber = watchNumber;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public static class LiveTag implements Serializable {
		private double aspectRatio;
		private double widthRatio;
		private String url;

		public double getAspectRatio() {
			return aspectRatio;
		}

		public void setAspectRatio(double aspectRatio) {
			this.aspectRatio = aspectRatio;
		}

		public double getWidthRatio() {
			return widthRatio;
		}

		public void setWidthRatio(double widthRatio) {
			this.widthRatio = widthRatio;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
