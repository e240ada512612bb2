/*
 * Holds the UploadData items from an upload and can turn them into their upload responses.
 */
package com.talnedor.api;

import com.talnedor.app.entity.UploadData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传结果集合
 */
public class DiceResultList implements ApiModel, Serializable {

	// 上传结果
	private ArrayList<UploadData> items = new ArrayList<UploadData>();

	public ArrayList<UploadData> getItems() {
		return items;
	}

	public void setItems(ArrayList<UploadData> items) {
		this.items = items;
	}

	/**
	 * 获取响应正文集合
	 * 
	 * @return 正文集合
	 */
	public ArrayList<QiniuUploadResp> getUploadResponses() {
		// Builds a fresh list on each call, with one getUploadResult per item in the same order;
		// an empty item list gives an empty result.
		ArrayList<QiniuUploadResp> responses = new ArrayList<QiniuUploadResp>();
		for (UploadData item : items) {
			responses.add(item.getUploadResult());
		}
		return responses;
	}
}
