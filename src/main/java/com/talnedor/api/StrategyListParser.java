/*
 * Turns a JSON response into a RecordList. parse hands the text to parseItems, which reads the
 * top-level items array and passes it to parseBanners. Each banner object becomes a Record, and
 * its optional products array goes through parseProducts into ItemProfile entries stored as the
 * record's reviews. Malformed text fails when the root object is built, while absent keys fall
 * back to org.json defaults.
 */
package com.talnedor.api;

import org.json.JSONException;

import com.talnedor.app.entity.ItemProfile;
import com.talnedor.app.entity.Record;
import com.talnedor.app.entity.RecordList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;

/**
 * 条目解析器<br>
 */
public class StrategyListParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseItems(content);
	}

	/**
	 * 解析Banners
	 * 
	 * @param content
	 *            内容
	 * @return 记录结果
	 */
	public RecordList parseItems(String content) throws JSONException {
		JSONObject jobj = new JSONObject(content);
		RecordList list = new RecordList();
		// A missing or non-array items value gives null here, which parseBanners turns into an
		// empty record list.
		JSONArray objs = jobj.optJSONArray("items");
		list.setRecords(parseBanners(objs));
		return list;
	}

	/**
	 * 解析Banner数组
	 * 
	 * @param array
	 *            数组
	 * @return 记录数组
	 */
	private ArrayList<Record> parseBanners(JSONArray array) {
		ArrayList<Record> results = new ArrayList<Record>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				// Each element must be a JSON object, since the result of optJSONObject is read
				// without a null check.
				JSONObject jobj = array.optJSONObject(i);
				Record itemInfo = new Record();
				// Keys land on setters whose names differ, for example image into setSubtitle, uri
				// into setAuthor and id into setPublisher, all as strings.
				itemInfo.setTitle(jobj.optString("title"));
				itemInfo.setSubtitle(jobj.optString("image"));
				itemInfo.setKey(jobj.optString("label"));
				itemInfo.setAuthor(jobj.optString("uri"));
				itemInfo.setCover(jobj.optString("bannerNotBorderImg"));
				itemInfo.setPublisher(jobj.optString("id"));
				
				itemInfo.setDate(jobj.optString("leftIcon"));
				itemInfo.setFormat(jobj.optString("leftWords"));
				itemInfo.setLanguage(jobj.optString("leftWordsColor"));
				itemInfo.setIsbn(jobj.optString("rightIcon"));
				itemInfo.setUrl(jobj.optString("rightWords"));
				itemInfo.setNote(jobj.optString("rightWordsColor"));
				// Reviews are set only when products is present; if it is present but not an
				// array, parseProducts receives null and returns an empty list.
				if (jobj.has("products")) {
					itemInfo.setReviews(parseProducts(jobj.optJSONArray("products")));
				}
				results.add(itemInfo);
			}
		}
		return results;
	}

	/**
	 * 解析Products
	 * 
	 * @param array
	 *            数组
	 * @return 产品数组
	 */
	private ArrayList<ItemProfile> parseProducts(JSONArray array) {
		ArrayList<ItemProfile> results = new ArrayList<ItemProfile>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				ItemProfile itemInfo = new ItemProfile();
				JSONObject jobj = array.optJSONObject(i);
				itemInfo.setId(jobj.optInt("id"));
				itemInfo.setNickname(jobj.optString("img"));
				itemInfo.setSummary(jobj.optString("imgCover"));
				itemInfo.setLabel(jobj.optString("name"));
				itemInfo.setName(jobj.optString("title"));
				itemInfo.setUnit(jobj.optString("keyword"));
				itemInfo.setTheme(jobj.optString("label"));
				itemInfo.setFormat(jobj.optString("info"));
				itemInfo.setLocale(jobj.optString("unitId"));
				itemInfo.setPrefix(jobj.optString("imgCoverLabel"));
				// Read with optInt, so a missing or non-numeric value becomes 0.
				itemInfo.setCount(jobj.optInt("imgCoverLabelColor"));
				itemInfo.setCategory(jobj.optString("info1"));
				itemInfo.setBrand(jobj.optString("info2"));
				itemInfo.setCode(jobj.optString("uri"));
				itemInfo.setDescription(jobj.optString("brandName"));
				// Weight is set only when oriPrice exists, whereas price is always set and becomes
				// NaN when absent, since optDouble returns NaN for missing keys.
				if (jobj.has("oriPrice")) {
					itemInfo.setWeight(jobj.optDouble("oriPrice"));
				}
				itemInfo.setScore(jobj.optDouble("price"));
				itemInfo.setSuffix(jobj.optString("r"));

				results.add(itemInfo);
			}
		}
		return results;
	}

}
