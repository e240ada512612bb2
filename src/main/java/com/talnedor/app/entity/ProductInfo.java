/*
 * Carries one product's identifiers, names, labels, images, two prices, sizing, brand, display and
 * counter values for exchange as an ApiModel. Most fields have only a setter; getters exist for
 * the URI, name, both images, both prices and the summary. Nothing assigns defaults, so unset
 * numbers read as 0 or 0.0 and unset strings as null.
 */
package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

// 商品信息
public class ProductInfo implements ApiModel {

	private String uri;
	/**
	 * id can be written through setId, but no getter here reads it back, unlike uri, which has
	 * both.
	 */
	private int id;
	private String name;
	private String label1;
	private String label2;
	private String img;
	private String imgCover;
	private String unitId;
	/**
	 * oriPrice and price are independent doubles: setting one never changes the other, and neither
	 * setter checks range or sign.
	 */
	private double oriPrice;
	private double price;
	private int size;
	private int unit;
	private String info;
	private int brandId;

	private String brandName;
	private String imgCoverLabel;
	private int imgCoverLabelColor;
	private int sort;
	private String info1;
	private String info2;
	private String label;
	private String r;
	/**
	 * No method here assigns summary, so getSummary returns null unless the field is filled by
	 * means other than this class's own setters.
	 */
	private String summary;
	private String title;
	private String brief;
	private String saleLabel;
	private int favoCnt;
	private int fine;
	private int commentNum;
	private int fastShipping;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel1(String label1) {
		this.label1 = label1;
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgCover() {
		return imgCover;
	}

	public void setImgCover(String imgCover) {
		this.imgCover = imgCover;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public double getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(double oriPrice) {
		this.oriPrice = oriPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setImgCoverLabel(String imgCoverLabel) {
		this.imgCoverLabel = imgCoverLabel;
	}

	public void setImgCoverLabelColor(int imgCoverLabelColor) {
		this.imgCoverLabelColor = imgCoverLabelColor;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getSummary() {
		return summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setSaleLabel(String saleLabel) {
		this.saleLabel = saleLabel;
	}

	public void setFavoCnt(int favoCnt) {
		this.favoCnt = favoCnt;
	}

	public void setFine(int fine) {
		this.fine = fine;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setFastShipping(int fastShipping) {
		this.fastShipping = fastShipping;
	}

}
