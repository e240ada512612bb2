package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimelineResponse implements ApiModel, Serializable {
	private List<Section> sections = new ArrayList<Section>();

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public static class Section implements Serializable {
		private int count;
		private int endYear;
		private int startYear;
		private String title;
		private List<TimelineResponse.Section.Entry> entries = new ArrayList<TimelineResponse.Section.Entry>();

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getEndYear() {
			return endYear;
		}

		public void setEndYear(int endYear) {
			this.endYear = endYear;
		}

		public int getStartYear() {
			return startYear;
		}

		public void setStartYear(int startYear) {
			this.startYear = startYear;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<TimelineResponse.Section.Entry> getEntries() {
			return entries;
		}

		public void setEntries(List<TimelineResponse.Section.Entry> entries) {
			this.entries = entries;
		}

		public static class Entry implements Serializable {
			private String photo;
			private String description;
			private String avatar;
			private String note;
			private String tag;
			private int count;
			private int kind;
			private String label;
			private int level;
			private String name;
			private int rank;
			private int total;
			private String url;
			private int score;

			public String getPhoto() {
				return photo;
			}

			public void setPhoto(String photo) {
				this.photo = photo;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getNote() {
				return note;
			}

			public void setNote(String note) {
				this.note = note;
			}

			public String getTag() {
				return tag;
			}

			public void setTag(String tag) {
				this.tag = tag;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public int getKind() {
				return kind;
			}

			public void setKind(int kind) {
				this.kind = kind;
			}

			public String getLabel() {
				return label;
			}

			public void setLabel(String label) {
				this.label = label;
			}

			public int getLevel() {
				return level;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getRank() {
				return rank;
			}

			public void setRank(int rank) {
				this.rank = rank;
			}

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public void setScore(int score) {
				this.score = score;
			}
		}
	}
}
