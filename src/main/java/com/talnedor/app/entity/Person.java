package com.talnedor.app.entity;

import android.text.TextUtils;
import com.talnedor.api.ApiModel;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.calendar.LunarDate;
import com.talnedor.tlpzbw.calendar.SolarDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人及其生日。日期部分（年月日、农历、时间、提醒）由 Birthday 保存。
 */
public class Person extends Birthday implements ApiModel {
	private long contactId;
	private long rawContactId;
	private HashMap<String, String> extras = new HashMap<String, String>();
	private String title;
	private String linkUrl;
	private int state;
	private int flag;
	private long timestamp;
	private int type;
	private String uniqueKey;
	private String mediaUrl;
	private String singleFileUrl;
	private String alias;
	private ArrayList<String> fileUrls = new ArrayList<String>();
	private boolean locked;
	private int offset;
	private String description;
	private Owner owner;
	private int subType;
	private String pageUrl;
	private String source;
	private boolean visible;
	private String tagName;
	private String brief;
	private int remindMask;
	private int sortIndex;
	private String extraText;
	private boolean added;
	private boolean selected;
	private int count;
	private Profile headerInfo;
	private String memo;
	private String note;
	private String nickname;
	private int remindFlag;
	private String thumbnail;
	private int dateField;
	private Profile footerInfo;
	private int remindMode;
	private String category;
	private int alarmFlags;
	private int alarmMask;
	private int dateFlag;
	private int mode;
	private int remindFlags;
	private String coverUrl;
	private String extraUrl;
	private String name;
	private int remindSetting;
	private String uid;
	private int categoryMask;
	private String contactName;
	private String daysLeftText;
	private String email;
	private int pendingCount;
	private int privacy;
	private int remindSet;
	private int repeatType;
	private String shortTitle;
	private int sourceFlag;
	private int step;
	private String wish;
	private String avatar;
	private String displayName;
	private ArrayList<String> labels = new ArrayList<String>();
	private String caption;
	private String extra;
	private String tagline;
	private String emotion;
	private Profile hometown;
	private String location;
	private String nickName;
	private String signature;
	private String content;
	private String label;
	private int level;
	private List<String> photos = new ArrayList<String>();
	private String profession;
	private String audioUrl;
	private String cover;
	private int displayMode;
	private String hash;
	private ArrayList<String> imageList = new ArrayList<String>();
	private int mediaType;
	private int priority;
	private String summary;
	private String vipInfo;
	private int vipLevel;
	private String vipState;
	private String relationName;
	private Birthday repeatRule;
	private String tag;
	private String photo;
	private String relationUuid;
	private int visibility;
	private int enabled;
	private int repeatCount;
	private int color;
	private int importance;
	private int leapMonth;
	private String lunarName;
	private int remindOffset;
	private String remindText;
	private String remindTime;
	private String remark;
	private String url;
	private String localPath;
	private String date;
	private boolean active;
	private int rank;
	private int time;
	private boolean adFeed;
	private String completionText;
	private int score;
	private boolean recommendFeed;
	private boolean remindEnabled;
	private String infoText;
	private boolean privacyUnset;
	private String addressText;
	private int albumMode;
	private int voiceIntroFlag;
	private Birthday anniversary;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setSingleFileUrl(String singleFileUrl) {
		this.singleFileUrl = singleFileUrl;
	}

	// 未设置时为阳历生日的文字，如 DivinerActivity 的“出生”一行
	public String getAlias() {
		return alias == null ? getChineseDate() : alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public ArrayList<String> getFileUrls() {
		return fileUrls;
	}

	public void setFileUrls(ArrayList<String> fileUrls) {
		this.fileUrls = fileUrls;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getRemindMask() {
		return remindMask;
	}

	public void setRemindMask(int remindMask) {
		this.remindMask = remindMask;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getExtraText() {
		return extraText;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// 未由服务器给出时为距下一个生日的天数（最近添加等列表的天数列）
	public int getCount() {
		return count == 0 && hasDate() ? getDaysLeft() : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Profile getHeaderInfo() {
		return headerInfo;
	}

	public void setHeaderInfo(Profile headerInfo) {
		this.headerInfo = headerInfo;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRemindFlag(int remindFlag) {
		this.remindFlag = remindFlag;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setDateField(int dateField) {
		this.dateField = dateField;
	}

	public Profile getFooterInfo() {
		return footerInfo;
	}

	public void setFooterInfo(Profile footerInfo) {
		this.footerInfo = footerInfo;
	}

	public void setRemindMode(int remindMode) {
		this.remindMode = remindMode;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAlarmFlags(int alarmFlags) {
		this.alarmFlags = alarmFlags;
	}

	public void setAlarmMask(int alarmMask) {
		this.alarmMask = alarmMask;
	}

	public void setDateFlag(int dateFlag) {
		this.dateFlag = dateFlag;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getRemindFlags() {
		return remindFlags;
	}

	public void setRemindFlags(int remindFlags) {
		this.remindFlags = remindFlags;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	// 未设置时为年龄的文字，详情页“年龄 · 星座 · 生肖”一行的开头
	public String getExtraUrl() {
		return extraUrl != null ? extraUrl : getAge() >= 0 ? getAge() + "岁" : "";
	}

	public void setExtraUrl(String extraUrl) {
		this.extraUrl = extraUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRemindSetting() {
		return remindSetting;
	}

	public void setRemindSetting(int remindSetting) {
		this.remindSetting = remindSetting;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCategoryMask(int categoryMask) {
		this.categoryMask = categoryMask;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setDaysLeftText(String daysLeftText) {
		this.daysLeftText = daysLeftText;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public void setPhones(ArrayList<String> phones) {
		this.fileUrls = phones;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public boolean isRemindSet() {
		return remindSet == 1;
	}

	public void setRemindSet(int remindSet) {
		this.remindSet = remindSet;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setWish(String wish) {
		this.wish = wish;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTagline() {
		return tagline;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public Profile getHometown() {
		return hometown;
	}

	public void setHometown(Profile hometown) {
		this.hometown = hometown;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	// 阳历生日的文字（合并生日）；回收站的生日带着删除时间
	public String getCover() {
		return cover == null ? getChineseDate() : cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDetail(String detail) {
		this.signature = detail;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setVipInfo(String vipInfo) {
		this.vipInfo = vipInfo;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipState(String vipState) {
		this.vipState = vipState;
	}

	public void setLunarDate(String relationName) {
		this.relationName = relationName;
	}

	public String getRelationName() {
		return relationName;
	}

	public Birthday getRepeatRule() {
		return repeatRule;
	}

	public void setRepeatRule(Birthday repeatRule) {
		this.repeatRule = repeatRule;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSolarDate(String relationUuid) {
		this.relationUuid = relationUuid;
	}

	public String getRelationUuid() {
		return relationUuid;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public int getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(int leapMonth) {
		this.leapMonth = leapMonth;
	}

	public String getLunarName() {
		return lunarName;
	}

	public void setLunarName(String lunarName) {
		this.lunarName = lunarName;
	}

	public int getRemindOffset() {
		return remindOffset;
	}

	public void setRemindOffset(int remindOffset) {
		this.remindOffset = remindOffset;
	}

	public String getRemindText() {
		return remindText;
	}

	public void setRemindText(String remindText) {
		this.remindText = remindText;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getDate() {
		return date;
	}

	public boolean isActive() {
		return active;
	}

	public int getRank() {
		return rank;
	}

	public int getTime() {
		return time;
	}

	public boolean isAdFeed() {
		return adFeed;
	}

	public String getCompletionText() {
		return completionText;
	}

	public int getScore() {
		return score;
	}

	public boolean isDraft() {
		return state != 1;
	}

	public boolean isRecommendFeed() {
		return recommendFeed;
	}

	public boolean isRemindEnabled() {
		return remindEnabled;
	}

	public String getInfoText() {
		return infoText;
	}

	public boolean isPrivacyUnset() {
		return privacyUnset;
	}

	public boolean isPublished() {
		return state == 1;
	}

	public String getAddressText() {
		return addressText;
	}

	public int getAlbumMode() {
		return albumMode;
	}

	public String getAvatarUrl() {
		return linkUrl;
	}

	public String getPlayableUrl() {
		return linkUrl;
	}

	public int getVoiceIntroFlag() {
		return voiceIntroFlag;
	}

	public Person(int year, int month, int day) {
		super(year, month, day);
	}

	public Person() {
		super();
	}

	// 出生年月日、农历标志与提醒天数都存放在 Birthday 的字段中
	public int getBirthYear() {
		return getYear();
	}

	public void setBirthYear(int year) {
		setYear(year);
	}

	public void setCreatedAt(int year) {
		setYear(year);
	}

	public void setCreatedAt(long contactId) {
		this.contactId = contactId;
	}

	public long getContactId() {
		return contactId;
	}

	public int getBirthMonth() {
		return getMonth();
	}

	public void setBirthMonth(int month) {
		setMonth(month);
	}

	public int getBirthDay() {
		return getDay();
	}

	public void setBirthDay(int day) {
		setDay(day);
	}

	public int getBirthLunar() {
		return getLunar();
	}

	public void setBirthLunar(int lunar) {
		setLunar(lunar);
	}

	public void setBirthIsLunar(int lunar) {
		setLunar(lunar);
	}

	public void setLunarFlag(int lunar) {
		setLunar(lunar);
	}

	public void setUpdatedAt(int lunar) {
		setLunar(lunar);
	}

	public void setUpdatedAt(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public boolean isLunarBirthday() {
		return isLunar();
	}

	public int getCalendarType() {
		return getLunar();
	}

	public void setCalendarType(int calendarType) {
		setLunar(calendarType);
	}

	public void setBirthRemindDays(int days) {
		setRemindDays(days);
	}

	public void setRemindSettingDays(int days) {
		setRemindDays(days);
	}

	public void setRemindDouble(int dualMode) {
		setDualMode(dualMode);
	}

	public void setBirthRemindDouble(int dualMode) {
		setDualMode(dualMode);
	}

	public void setRemindSettingDouble(int dualMode) {
		setDualMode(dualMode);
	}

	// 出生时间以总分钟数保存，-1 表示未知
	public int getBirthTime() {
		return getTotalMinutes();
	}

	public void setBirthTime(int minutes) {
		setTotalMinutes(minutes);
	}

	public void setBirthType(int minutes) {
		setTotalMinutes(minutes);
	}

	public int getMinutes() {
		return getTotalMinutes();
	}

	public void setMinutes(int minutes) {
		setTotalMinutes(minutes);
	}

	public int getTimeMode() {
		return getTotalMinutes() < 0 ? -1 : 0;
	}

	public int getBirthHour() {
		return getTotalMinutes() < 0 ? -1 : getHour();
	}

	public boolean hasBirthday() {
		return hasDate();
	}

	public boolean hasBirthDate() {
		return hasDate();
	}

	public boolean hasBirth() {
		return hasDate();
	}

	public boolean isNoBirthday() {
		return !hasDate();
	}

	public boolean isDateComplete() {
		return hasDate() && !isYearUnknown();
	}

	public boolean hasYear() {
		return !isYearUnknown();
	}

	public boolean isIgnoreYear() {
		return isYearUnknown();
	}

	public void resetDate() {
		setYear(0);
		setMonth(0);
		setDay(0);
		setLunar(0);
	}

	public void setDate(int year, int month, int day) {
		setYear(year);
		setMonth(month);
		setDay(day);
	}

	public void setBirthday(Birthday birthday) {
		copyStatsFrom(birthday);
	}

	public void setAnniversary(Birthday anniversary) {
		this.anniversary = anniversary;
	}

	/**
	 * 复制日期、农历标志、时间、双历模式与提醒天数
	 */
	public void copyStatsFrom(Birthday other) {
		if (other == null) {
			return;
		}
		setYear(other.getYear());
		setMonth(other.getMonth());
		setDay(other.getDay());
		setLunar(other.getLunar());
		setTotalMinutes(other.getTotalMinutes());
		setDualMode(other.getDualMode());
		setRemindDays(other.getRemindDays());
	}

	public Birthday snapshotStats() {
		Birthday b = new Birthday(getYear(), getMonth(), getDay());
		b.setLunar(getLunar());
		b.setTotalMinutes(getTotalMinutes());
		b.setDualMode(getDualMode());
		b.setRemindDays(getRemindDays());
		return b;
	}

	// 通讯录里的纪念日，没有时为 null
	public Birthday getStats() {
		return anniversary != null && anniversary.hasDate() ? anniversary : null;
	}

	public SolarDate getBirthDate() {
		return toSolar();
	}

	public SolarDate getSolarBirthday() {
		return toSolar();
	}

	public LunarDate getLunarBirthday() {
		return toLunar();
	}

	public SolarDate toDate() {
		return toSolar();
	}

	public int daysUntil(DateFlag flag) {
		return getAbsoluteDay(flag);
	}

	public int daysToSolarBirthday(DateFlag flag) {
		return getSolarDayNumber(flag);
	}

	public int daysToLunarBirthday(DateFlag flag) {
		return getLunarDayNumber(flag);
	}

	public int getDaysLeft() {
		return getAbsoluteDay();
	}

	public int getDaysUntilBirthday() {
		return getAbsoluteDay();
	}

	public int getDaysRemaining() {
		return getAbsoluteDay();
	}

	public int getDayOffset() {
		return getAbsoluteDay();
	}

	// 下一个生日时的周岁，年份未知时为 -1
	public int getNextSolarAge() {
		SolarDate birth = toSolar();
		if (birth == null) {
			return -1;
		}
		return getSolarDate().getYear() - birth.getYear();
	}

	public int getNextLunarAge() {
		LunarDate birth = toLunar();
		if (birth == null) {
			return -1;
		}
		return getLunarDate().getYear() - birth.getYear();
	}

	public int getSolarAge() {
		SolarDate birth = toSolar();
		if (birth == null) {
			return -1;
		}
		return SolarDate.today().yearsSince(birth);
	}

	public int getSolarYears() {
		return getNextSolarAge();
	}

	public int getLunarAge() {
		return getNextLunarAge();
	}

	public int getLunarYears() {
		return getNextLunarAge();
	}

	public int getAge() {
		return getSolarAge();
	}

	public String getBirthdayText() {
		return getBirthdayText(false);
	}

	public String getBirthdayText(boolean withYear) {
		if (!hasDate()) {
			return "";
		}
		return withYear ? getChineseDate() : getDisplayDate();
	}

	public String getBirthText() {
		return getBirthdayText(!isYearUnknown());
	}

	public String getBirthDisplay() {
		return getDateText();
	}

	public Person getBirthday() {
		return this;
	}

	// 生日的文字：农历为农历日期，阳历为阳历日期
	public String getDisplayName() {
		if (!TextUtils.isEmpty(displayName)) {
			return displayName;
		}
		return getDateText();
	}

	public String getIndexLetter() {
		String name = title == null ? "" : title.trim();
		if (name.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(name.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	public String getPhoneKey() {
		return StringUtils.extractPhone(singleFileUrl);
	}

	public String getPhone() {
		return singleFileUrl;
	}

	public void setPhone(String phone) {
		this.singleFileUrl = phone;
	}

	public void addFileUrl(String url) {
		if (!TextUtils.isEmpty(url) && !fileUrls.contains(url)) {
			fileUrls.add(url);
		}
	}

	public boolean hasFileUrls() {
		return fileUrls != null && !fileUrls.isEmpty();
	}

	public String getFirstValidFileUrl() {
		if (!TextUtils.isEmpty(singleFileUrl)) {
			return singleFileUrl;
		}
		if (fileUrls != null) {
			for (String url : fileUrls) {
				if (!TextUtils.isEmpty(url)) {
					return url;
				}
			}
		}
		return "";
	}

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	public String getExtra(String key) {
		return extras.get(key);
	}

	public boolean hasGender() {
		return state == 1 || state == 2;
	}

	public int getGender() {
		return state;
	}

	public void setGender(int gender) {
		this.state = gender;
	}

	public void clearSource() {
		this.source = null;
	}

	public boolean needsUpload() {
		return TextUtils.isEmpty(uniqueKey) || uniqueKey.startsWith("ab");
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(title) && hasDate();
	}

	public boolean isComplete() {
		return isValid() && !isYearUnknown();
	}

	public boolean isCompleted() {
		return isComplete();
	}

	public int distanceTo(Person another) {
		return super.distanceTo(another);
	}

	public void setCategory(int categoryMask) {
		this.categoryMask = categoryMask;
	}
}
