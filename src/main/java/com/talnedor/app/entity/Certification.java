package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Certification implements ApiModel, Serializable {
	private ArrayList<Certification.Skill> skills = new ArrayList<Certification.Skill>();
	private String label;
	private ArrayList<Certification.Mark> marks = new ArrayList<Certification.Mark>();
	private String list;

	public ArrayList<Certification.Skill> getSkills() {
		return skills;
	}

	public void setSkills(ArrayList<Certification.Skill> skills) {
		this.skills = skills;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ArrayList<Certification.Mark> getMarks() {
		return marks;
	}

	public void setMarks(ArrayList<Certification.Mark> marks) {
		this.marks = marks;
	}

	public String getList() {
		return list;
	}

	public String getDescription() {
		return label;
	}

	public static class Skill implements Serializable {
		private String exp;
		private String levelName;
		private String name;
		private String nextLevelDistance;
		private String credit;
		private String uri;
		private int expLevelLength;
		private int expAtThisLevel;

		public String getExp() {
			return exp;
		}

		public void setExp(String exp) {
			this.exp = exp;
		}

		public String getLevelName() {
			return levelName;
		}

		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNextLevelDistance(String nextLevelDistance) {
			this.nextLevelDistance = nextLevelDistance;
		}

		public void setCredit(String credit) {
			this.credit = credit;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public void setExpLevelLength(int expLevelLength) {
			this.expLevelLength = expLevelLength;
		}

		public void setExpAtThisLevel(int expAtThisLevel) {
			this.expAtThisLevel = expAtThisLevel;
		}
	}

	public static class Mark implements Serializable {
		private String keyword;
		private int count;
		private int id;

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
