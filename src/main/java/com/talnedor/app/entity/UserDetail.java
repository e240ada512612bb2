package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserDetail implements ApiModel, Serializable {
	private UserDetail.BasicInfo basics;
	private UserDetail.EducationInfo education;
	private UserDetail.WorkList works;

	public UserDetail.BasicInfo getBasics() {
		return basics;
	}

	public void setBasics(UserDetail.BasicInfo basics) {
		this.basics = basics;
	}

	public UserDetail.EducationInfo getEducation() {
		return education;
	}

	public void setEducation(UserDetail.EducationInfo education) {
		this.education = education;
	}

	public UserDetail.WorkList getWorks() {
		return works;
	}

	public void setWorks(UserDetail.WorkList works) {
		this.works = works;
	}

	public static class BasicInfo implements Serializable {
		private ArrayList<Attribute> attributes;

		public ArrayList<Attribute> getAttributes() {
			return attributes;
		}

		public void setAttributes(ArrayList<Attribute> attributes) {
			this.attributes = attributes;
		}

		public static class Attribute implements Serializable {
			private String name;
			private String value;

			public void setName(String name) {
				this.name = name;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public String getName() {
				return name;
			}

			public String getValue() {
				return value;
			}
		}
	}

	public static class EducationInfo implements Serializable {
		private ArrayList<CourseSession> courses;
		private SchoolInfo school;

		public ArrayList<CourseSession> getCourses() {
			return courses;
		}

		public void setCourses(ArrayList<CourseSession> courses) {
			this.courses = courses;
		}

		public SchoolInfo getSchool() {
			return school;
		}

		public void setSchool(SchoolInfo school) {
			this.school = school;
		}

		public static class CourseSession implements Serializable {
			private String code;
			private String endTime;
			private String room;
			private String startTime;
			private String teacher;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public String getRoom() {
				return room;
			}

			public void setRoom(String room) {
				this.room = room;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getTeacher() {
				return teacher;
			}

			public void setTeacher(String teacher) {
				this.teacher = teacher;
			}
		}

		public static class SchoolInfo implements Serializable {
			private String major;
			private String schoolName;

			public void setMajor(String major) {
				this.major = major;
			}

			public void setSchoolName(String schoolName) {
				this.schoolName = schoolName;
			}

			public String getTitle() {
				return schoolName;
			}

			public String getUrl() {
				return major;
			}
		}
	}

	public static class WorkList implements Serializable {
		private ArrayList<WorkItem> items;

		public ArrayList<WorkItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<WorkItem> items) {
			this.items = items;
		}

		public static class WorkItem implements Serializable {
			private String company;
			private String period;
			private String position;

			public String getCompany() {
				return company;
			}

			public void setCompany(String company) {
				this.company = company;
			}

			public String getPeriod() {
				return period;
			}

			public void setPeriod(String period) {
				this.period = period;
			}

			public String getPosition() {
				return position;
			}

			public void setPosition(String position) {
				this.position = position;
			}
		}
	}
}
