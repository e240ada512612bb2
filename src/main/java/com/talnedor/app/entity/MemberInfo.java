package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberInfo implements ApiModel, Serializable {
	private String realName;
	private Playback partnerType;
	private List<ActionButton> contacts = new ArrayList<ActionButton>();
	private Certification career;
	private String bio;
	private List<String> blockList = new ArrayList<String>();
	private int gender;
	private List<String> photoUrls = new ArrayList<String>();
	private int income;
	private RewardRank preference;
	private int rank;
	private boolean online;
	private int age;
	private int credits;
	private int experience;
	private int heightCm;
	private String job;
	private int level;
	private String location;
	private String school;
	private String signature;
	private int vipLevel;
	private int visits;
	private String intro;
	private int weight;
	private boolean vip;
	private int coins;
	private String greeting;
	private ArrayList<String> hobbies = new ArrayList<String>();
	private ArrayList<String> interests = new ArrayList<String>();
	private int maxAge;
	private int minAge;
	private int mood;
	private String nickname;
	private int reportCount;
	private ArrayList<String> tags = new ArrayList<String>();
	private boolean verified;
	private String vipInfo;
	private String vipState;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public Playback getPartnerType() {
		return partnerType;
	}

	public void setPartnerType(Playback partnerType) {
		this.partnerType = partnerType;
	}

	public List<ActionButton> getContacts() {
		return contacts;
	}

	public void setContacts(List<ActionButton> contacts) {
		this.contacts = contacts;
	}

	public Certification getCareer() {
		return career;
	}

	public void setCareer(Certification career) {
		this.career = career;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public List<String> getBlockList() {
		return blockList;
	}

	public void setBlockList(List<String> blockList) {
		this.blockList = blockList;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public List<String> getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(List<String> photoUrls) {
		this.photoUrls = photoUrls;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public RewardRank getPreference() {
		return preference;
	}

	public void setPreference(RewardRank preference) {
		this.preference = preference;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getHeightCm() {
		return heightCm;
	}

	public void setHeightCm(int heightCm) {
		this.heightCm = heightCm;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public void setHobbies(ArrayList<String> hobbies) {
		this.hobbies = hobbies;
	}

	public void setInterests(ArrayList<String> interests) {
		this.interests = interests;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getPronoun() {
		return gender == 1 ? "他" : "她";
	}

	public String getNickName() {
		return realName;
	}

	public String getVipInfo() {
		return vipInfo;
	}

	public String getVipState() {
		return vipState;
	}
}
