package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Detail implements ApiModel, Serializable {
	private List<Detail.Chapter> chapters = new ArrayList<Detail.Chapter>();
	private Detail.Credit info;

	public void setChapters(List<Detail.Chapter> chapters) {
		this.chapters = chapters;
	}

	public void setInfo(Detail.Credit info) {
		this.info = info;
	}

	public List<Detail.Chapter> getOrders() {
		return chapters;
	}

	public Detail.Credit getMoreLink() {
		return info;
	}

	public static class Chapter implements Serializable {
		private int duration;
		private int number;
		private UserSummary source;
		private String summary;
		private String title;

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public void setSource(UserSummary source) {
			this.source = source;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getDuration() {
			return duration;
		}

		public UserSummary getSource() {
			return source;
		}

		public String getSummary() {
			return summary;
		}

		public String getTitle() {
			return title;
		}
	}

	public static class Credit implements Serializable {
		private String name;
		private String role;

		public void setName(String name) {
			this.name = name;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public String getName() {
			return name;
		}

		public String getRole() {
			return role;
		}
	}
}
