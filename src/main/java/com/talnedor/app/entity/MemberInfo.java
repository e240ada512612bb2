package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberInfo implements ApiModel, Serializable {
	private String nickname;
	private Playback audio;
	private List<ActionButton> bottomButtons = new ArrayList<ActionButton>();
	private Certification officialCertification;
	private String avatar;
	private List<String> identities = new ArrayList<String>();
	private int gender;
	private List<String> backgrounds = new ArrayList<String>();
	private int nextLevelExp;
	private RewardRank rewardRank;
	private int levelExp;
	private boolean followed;
	private int age;
	private int nextLevel;
	private int audioSet;
	private int followerCount;
	private String astroName;
	private int level;
	private String era;
	private String address;
	private String signature;
	private int backgroundsSet;
	private int levelUpExp;
	private String levelLogo;
	private int followingCount;
	private boolean showAge;
	private int tarotMaster;
	private String profession;
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<String> achievements = new ArrayList<String>();
	private int status;
	private int postCollectionCount;
	private int credit;
	private String id;
	private int showEarnings;
	private ArrayList<String> badges = new ArrayList<String>();
	private boolean defaultNickname;
	private String vipInfo;
	private String vipState;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Playback getAudio() {
		return audio;
	}

	public void setAudio(Playback audio) {
		this.audio = audio;
	}

	public List<ActionButton> getBottomButtons() {
		return bottomButtons;
	}

	public void setBottomButtons(List<ActionButton> bottomButtons) {
		this.bottomButtons = bottomButtons;
	}

	public Certification getOfficialCertification() {
		return officialCertification;
	}

	public void setOfficialCertification(Certification officialCertification) {
		this.officialCertification = officialCertification;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List<String> getIdentities() {
		return identities;
	}

	public void setIdentities(List<String> identities) {
		this.identities = identities;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public List<String> getBackgrounds() {
		return backgrounds;
	}

	public void setBackgrounds(List<String> backgrounds) {
		this.backgrounds = backgrounds;
	}

	public int getNextLevelExp() {
		return nextLevelExp;
	}

	public void setNextLevelExp(int nextLevelExp) {
		this.nextLevelExp = nextLevelExp;
	}

	public RewardRank getRewardRank() {
		return rewardRank;
	}

	public void setRewardRank(RewardRank rewardRank) {
		this.rewardRank = rewardRank;
	}

	public int getLevelExp() {
		return levelExp;
	}

	public void setLevelExp(int levelExp) {
		this.levelExp = levelExp;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(int nextLevel) {
		this.nextLevel = nextLevel;
	}

	public int getAudioSet() {
		return audioSet;
	}

	public void setAudioSet(int audioSet) {
		this.audioSet = audioSet;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public String getAstroName() {
		return astroName;
	}

	public void setAstroName(String astroName) {
		this.astroName = astroName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getEra() {
		return era;
	}

	public void setEra(String era) {
		this.era = era;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getBackgroundsSet() {
		return backgroundsSet;
	}

	public void setBackgroundsSet(int backgroundsSet) {
		this.backgroundsSet = backgroundsSet;
	}

	public int getLevelUpExp() {
		return levelUpExp;
	}

	public void setLevelUpExp(int levelUpExp) {
		this.levelUpExp = levelUpExp;
	}

	public void setLevelLogo(String levelLogo) {
		this.levelLogo = levelLogo;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public boolean isShowAge() {
		return showAge;
	}

	public void setShowAge(boolean showAge) {
		this.showAge = showAge;
	}

	public void setTarotMaster(int tarotMaster) {
		this.tarotMaster = tarotMaster;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public void setAchievements(ArrayList<String> achievements) {
		this.achievements = achievements;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPostCollectionCount(int postCollectionCount) {
		this.postCollectionCount = postCollectionCount;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setShowEarnings(int showEarnings) {
		this.showEarnings = showEarnings;
	}

	public void setBadges(ArrayList<String> badges) {
		this.badges = badges;
	}

	public void setDefaultNickname(boolean defaultNickname) {
		this.defaultNickname = defaultNickname;
	}

	public String getPronoun() {
		return gender == 1 ? "他" : "她";
	}

	public String getNickName() {
		return nickname;
	}

	public String getVipInfo() {
		return vipInfo;
	}

	public String getVipState() {
		return vipState;
	}
}
