package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterDetail implements ApiModel, Serializable {
	private MasterMarks marks;
	private List<String> certifications = new ArrayList<String>();
	private List<KeyValue> experiences = new ArrayList<KeyValue>();
	private List<String> goodAtFields = new ArrayList<String>();
	private List<String> forecastCases = new ArrayList<String>();
	private List<String> keywords = new ArrayList<String>();
	private CurrentService currentService;
	private List<String> serviceItems = new ArrayList<String>();
	private List<MasterService> services = new ArrayList<MasterService>();
	private int serviceCaseCount;
	private String introduce;
	private String introduceImage;
	private int replyAvg;
	private int answerCount;
	private int commentCount;
	private int choice;
	private int workYears;
	private int status;
	private int startNotice;

	public MasterMarks getMarks() {
		return marks;
	}

	public void setMarks(MasterMarks marks) {
		this.marks = marks;
	}

	public List<String> getCertifications() {
		return certifications;
	}

	public void setCertifications(List<String> certifications) {
		this.certifications = certifications;
	}

	public List<KeyValue> getExperiences() {
		return experiences;
	}

	public void setExperiences(List<KeyValue> experiences) {
		this.experiences = experiences;
	}

	public List<String> getGoodAtFields() {
		return goodAtFields;
	}

	public void setGoodAtFields(List<String> goodAtFields) {
		this.goodAtFields = goodAtFields;
	}

	public List<String> getForecastCases() {
		return forecastCases;
	}

	public void setForecastCases(List<String> forecastCases) {
		this.forecastCases = forecastCases;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public CurrentService getCurrentService() {
		return currentService;
	}

	public void setCurrentService(CurrentService currentService) {
		this.currentService = currentService;
	}

	public List<String> getServiceItems() {
		return serviceItems;
	}

	public void setServiceItems(List<String> serviceItems) {
		this.serviceItems = serviceItems;
	}

	public List<MasterService> getServices() {
		return services;
	}

	public void setServices(List<MasterService> services) {
		this.services = services;
	}

	public int getServiceCaseCount() {
		return serviceCaseCount;
	}

	public void setServiceCaseCount(int serviceCaseCount) {
		this.serviceCaseCount = serviceCaseCount;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIntroduceImage() {
		return introduceImage;
	}

	public void setIntroduceImage(String introduceImage) {
		this.introduceImage = introduceImage;
	}

	public int getReplyAvg() {
		return replyAvg;
	}

	public void setReplyAvg(int replyAvg) {
		this.replyAvg = replyAvg;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getChoice() {
		return choice;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public int getWorkYears() {
		return workYears;
	}

	public void setWorkYears(int workYears) {
		this.workYears = workYears;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStartNotice(int startNotice) {
		this.startNotice = startNotice;
	}

	public static class KeyValue implements Serializable {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static class CurrentService implements Serializable {
		private String url;
		private String name;
		private int outTime;

		public void setUrl(String url) {
			this.url = url;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOutTime(int outTime) {
			this.outTime = outTime;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class MasterMarks implements ApiModel, Serializable {
		private List<MasterMark> marks = new ArrayList<MasterMark>();
		private MasterDetail.MarkScore score;
		private Section.Author moreLink;

		public List<MasterMark> getMarks() {
			return marks;
		}

		public void setMarks(List<MasterMark> marks) {
			this.marks = marks;
		}

		public void setScore(MasterDetail.MarkScore score) {
			this.score = score;
		}

		public void setMoreLink(Section.Author moreLink) {
			this.moreLink = moreLink;
		}

		public MasterDetail.MarkScore getScore() {
			return score;
		}

		public List<MasterMark> getComments() {
			return marks;
		}

		public Section.Author getMoreLink() {
			return moreLink;
		}
	}

	public static class MasterService implements Serializable {
		private int price;
		private String name;
		private boolean selected;
		private int id;
		private int serviceId;

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}
	}

	public static class MasterMark implements Serializable {
		private UserSummary user;
		private List<String> keywords;
		private String content;
		private String markTime;
		private String serviceName;
		private int id;

		public UserSummary getUser() {
			return user;
		}

		public void setUser(UserSummary user) {
			this.user = user;
		}

		public List<String> getKeywords() {
			return keywords;
		}

		public void setKeywords(List<String> keywords) {
			this.keywords = keywords;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getMarkTime() {
			return markTime;
		}

		public void setMarkTime(String markTime) {
			this.markTime = markTime;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	public static class MarkScore implements ApiModel, Serializable {
		private double quality;
		private double attitude;
		private double reply;

		public double getQuality() {
			return quality;
		}

		public void setQuality(double quality) {
			this.quality = quality;
		}

		public double getAttitude() {
			return attitude;
		}

		public void setAttitude(double attitude) {
			this.attitude = attitude;
		}

		public double getReply() {
			return reply;
		}

		public void setReply(double reply) {
			this.reply = reply;
		}
	}
}
