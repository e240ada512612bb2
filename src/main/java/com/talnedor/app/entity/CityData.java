package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CityData implements ApiModel, Serializable {
	private ArrayList<Article> provinceList = new ArrayList<Article>();
	private String rawJson;
	private String timeStamp;
	private String[] provinceNames;
	private HashMap<String, Article> articles;
	private HashMap<String, Profile> profiles;
	private HashMap<Integer, Profile> profileMapById;
	private HashMap<String, Slot> slots;
	private HashMap<Integer, Slot> slotMapById;

	public CityData(String[] provinceNames, HashMap<String, Article> articles, HashMap<String, Profile> profiles,
			HashMap<Integer, Profile> profileMapById, HashMap<String, Slot> slots, HashMap<Integer, Slot> slotMapById) {
		this.provinceNames = provinceNames;
		this.articles = articles;
		this.profiles = profiles;
		this.profileMapById = profileMapById;
		this.slots = slots;
		this.slotMapById = slotMapById;
	}

	public void setProvinceList(ArrayList<Article> provinceList) {
		this.provinceList = provinceList;
	}

	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public HashMap<String, Article> getArticles() {
		return articles;
	}

	public HashMap<String, Profile> getProfiles() {
		return profiles;
	}

	public String getAddressCity() {
		return rawJson;
	}

	public String getAddressTimestamp() {
		return timeStamp;
	}

	public HashMap<Integer, Profile> getProfileMapById() {
		return profileMapById;
	}

	public String getCityNameById(int id) {
		Profile city = profileMapById.get(id);
		return city == null ? null : city.getCity();
	}

	public String[] getProvinceNames() {
		return provinceNames;
	}

	public HashMap<String, Slot> getSlots() {
		return slots;
	}
}
