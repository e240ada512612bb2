package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Section implements ApiModel, Serializable {
	private List<Section.Lesson> lessons = new ArrayList<Section.Lesson>();
	private String name;
	private Section.Author owner;

	public void setLessons(List<Section.Lesson> lessons) {
		this.lessons = lessons;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(Section.Author owner) {
		this.owner = owner;
	}

	public Section.Author getMoreLink() {
		return owner;
	}

	public List<Section.Lesson> getMarks() {
		return lessons;
	}

	public String getPercent() {
		return name;
	}

	public static class Author implements Serializable {
		private String name;
		private String role;

		public String getName() {
			return name;
		}

		public String getRole() {
			return role;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRole(String role) {
			this.role = role;
		}
	}

	public static class Lesson implements Serializable {
		private boolean done;
		private String note;
		private int number;
		private UserSummary source;
		private String summary;
		private List<String> tags = new ArrayList<String>();
		private String title;
		private String url;

		public boolean isDone() {
			return done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public UserSummary getSource() {
			return source;
		}

		public void setSource(UserSummary source) {
			this.source = source;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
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

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
