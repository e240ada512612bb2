package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ContactProfile implements ApiModel, Serializable {
	private String company;
	private String email;
	private int followCount;
	private String hobby;
	private String hometown;
	private String job;
	private int likeCount;
	private String marriage;
	private String name;
	private String phone;
	private String qq;
	private String relation;
	private String school;
	private String wechat;
	private String weibo;
	private String advise;
	private String background;
	private String birthTitle;
	private String cover;
	private int level;
	private String motto;
	private String photo;
	private String signature;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setBirthTitle(String birthTitle) {
		this.birthTitle = birthTitle;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAddress() {
		return birthTitle;
	}

	public String getTitle() {
		return birthTitle;
	}

	public String getContent() {
		return company;
	}
}
