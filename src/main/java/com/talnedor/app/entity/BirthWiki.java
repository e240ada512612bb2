package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BirthWiki implements ApiModel, Serializable {
	private String advantage;
	private String health;
	private int astroId;
	private String famous;
	private String flower;
	private String flowerWords;
	private int colorId;
	private String flowerProverb;
	private String taroDesc;
	private String aphorism;
	private String disadvantage;
	private String astroName;
	private String birthDesc;
	private String luckyNumStar;
	private String flowerDivining;
	private String advise;
	private String zodiacName;
	private String birthTitle;
	private String colorName;
	private int zodiacId;
	private String zodiacDesc;
	private String astroDesc;
	private String colorDesc;

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public int getAstroId() {
		return astroId;
	}

	public void setAstroId(int astroId) {
		this.astroId = astroId;
	}

	public String getFamous() {
		return famous;
	}

	public void setFamous(String famous) {
		this.famous = famous;
	}

	public String getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = flower;
	}

	public String getFlowerWords() {
		return flowerWords;
	}

	public void setFlowerWords(String flowerWords) {
		this.flowerWords = flowerWords;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public String getFlowerProverb() {
		return flowerProverb;
	}

	public void setFlowerProverb(String flowerProverb) {
		this.flowerProverb = flowerProverb;
	}

	public String getTaroDesc() {
		return taroDesc;
	}

	public void setTaroDesc(String taroDesc) {
		this.taroDesc = taroDesc;
	}

	public String getAphorism() {
		return aphorism;
	}

	public void setAphorism(String aphorism) {
		this.aphorism = aphorism;
	}

	public String getDisadvantage() {
		return disadvantage;
	}

	public void setDisadvantage(String disadvantage) {
		this.disadvantage = disadvantage;
	}

	public String getAstroName() {
		return astroName;
	}

	public void setAstroName(String astroName) {
		this.astroName = astroName;
	}

	public String getBirthDesc() {
		return birthDesc;
	}

	public void setBirthDesc(String birthDesc) {
		this.birthDesc = birthDesc;
	}

	public String getLuckyNumStar() {
		return luckyNumStar;
	}

	public void setLuckyNumStar(String luckyNumStar) {
		this.luckyNumStar = luckyNumStar;
	}

	public String getFlowerDivining() {
		return flowerDivining;
	}

	public void setFlowerDivining(String flowerDivining) {
		this.flowerDivining = flowerDivining;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public void setZodiacName(String zodiacName) {
		this.zodiacName = zodiacName;
	}

	public void setBirthTitle(String birthTitle) {
		this.birthTitle = birthTitle;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public void setZodiacId(int zodiacId) {
		this.zodiacId = zodiacId;
	}

	public void setZodiacDesc(String zodiacDesc) {
		this.zodiacDesc = zodiacDesc;
	}

	public void setAstroDesc(String astroDesc) {
		this.astroDesc = astroDesc;
	}

	public void setColorDesc(String colorDesc) {
		this.colorDesc = colorDesc;
	}

	public String getBirthTitle() {
		return birthTitle;
	}

	public String getTitle() {
		return birthTitle;
	}

	public String getContent() {
		return advantage;
	}
}
