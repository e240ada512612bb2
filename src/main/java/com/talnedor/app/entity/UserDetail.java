package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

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
		private String attributes;

		public String getAttributes() {
			return attributes;
		}

		public void setAttributes(String attributes) {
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
		}
	}

	public static class EducationInfo implements Serializable {
		private String courses;
		private String school;

		public String getCourses() {
			return courses;
		}

		public void setCourses(String courses) {
			this.courses = courses;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}
	}

	public static class CourseSession implements Serializable {
		private String code;
		private String endTime;
		private String room;
		private String startTime;
		private String teacher;

		public void setCode(String code) {
			this.code = code;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setRoom(String room) {
			this.room = room;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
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
	}

	public static class WorkList implements Serializable {
		private String items;

		public String getItems() {
			return items;
		}

		public void setItems(String items) {
			this.items = items;
		}
	}

	public static class WorkItem implements Serializable {
		private String company;
		private String period;
		private String position;

		public void setCompany(String company) {
			this.company = company;
		}

		public void setPeriod(String period) {
			this.period = period;
		}

		public void setPosition(String position) {
			this.position = position;
		}
	}
}
