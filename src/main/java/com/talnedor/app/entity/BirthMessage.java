/*
 * Holds one birthday message: who sent it, their contact and platform details, and an optional
 * birth date split into year, month and day with a calendar flag. getDescription turns it into
 * display text, falling back to text built from the date when there is no message. toShareInfo
 * copies the contact fields into a new Person and packs the platform code and openId into one tag
 * string.
 */
package com.talnedor.app.entity;

import android.text.TextUtils;

import com.talnedor.app.utils.StringUtils;

import java.io.Serializable;

public class BirthMessage implements Serializable {
	private static final long serialVersionUID = -8844186960998532576L;

	private int id;
	private String message;//留言
	private int type;// 类型
	private String name;//姓名
	private String avatar;
	private String phone;

	private int year;
	private int month;
	private int day;

	/**
	 * Passed to Birthday.setLunar, which treats 0 as solar and any other value as lunar.
	 */
	private int lunarFlag;//阴历阳历标志
	private long createTime;//创建时间
	private int status;
	private int gender;
	private int platform;//平台类型
	private String hashedNumber;
	private String openId;//附加在平台标记之后
	private String source;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setHashedNumber(String hashedNumber) {
		this.hashedNumber = hashedNumber;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setLunarFlag(int lunarFlag) {
		this.lunarFlag = lunarFlag;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	/**
	 * A non-empty message always wins. Otherwise type 4 shows the stored date, type 5 shows a
	 * fixed request text, and every other type yields an empty string.
	 */
	public String getDescription(){
		if(!TextUtils.isEmpty(message))
			return message;
		if(type == 4){
			// Birthday.getDateText gives the festival name for a lunar date and the
			// Chinese-formatted date for a solar one, so lunarFlag decides which text follows the
			// prefix.
			Birthday t1=new Birthday(year,month,day);
			t1.setLunar(lunarFlag);
			return "生日："+t1.getDateText();
		}else if(type == 5){
			return "您的好友想知道您的生日";
		}
		return "";
	}
	public Person toShareInfo()
	{
		// Field names do not match one to one: the avatar goes to setLinkUrl, gender to
		// setState and the phone to setSingleFileUrl.
		Person i = new Person();
		i.setYear(year);
		i.setMonth(month);
		i.setDay(day);
		i.setLunarFlag(lunarFlag);
		i.setTitle(name);
		i.setSingleFileUrl(phone);
		i.setPhoto(hashedNumber);
		i.setLinkUrl(avatar);
		i.setState(gender);
		// Platform codes 0 to 6 each map to a short tag. Any other code leaves the tag empty, so a
		// non-empty openId alone gives a tag like "_abc".
		String tag = "";
		// 来自哪个应用 oi  sina  wx qq ab
		if (getPlatform() == 0)
			tag = "oi";
		else if (getPlatform() == 1)
			tag = "sina";
		else if (getPlatform() == 2)
			tag = "txwb";
		else if (getPlatform() == 3)
			tag = "wx";
		else if (getPlatform() == 4)
			tag = "qq";
		else if (getPlatform() == 5)
			tag = "pyq";
		else if (getPlatform() == 6)
			tag = "ab";
		// For example, platform 3 with openId "abc" gives "wx_abc". An empty or null openId leaves
		// the bare tag.
		if(StringUtils.isNotEmpty(openId))
			tag+="_"+openId;
		i.setMediaUrl(tag);
		return i;
	}

}
