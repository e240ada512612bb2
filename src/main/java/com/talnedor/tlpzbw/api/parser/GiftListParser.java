/*
 * Reads a gift list response into a Detail, storing each gift record as a Detail.Chapter and the
 * "all_gift" object as its Detail.Credit. parse delegates to parseGiftList, which reads the items
 * array and then the summary object on their own, so either one can be absent.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Detail;
import com.talnedor.app.entity.UserSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物列表分析器
 *
 */
public class GiftListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseGiftList(json);
	}

	/**
	 * 解析礼物列表数据
	 */
	public Detail parseGiftList(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		Detail result = new Detail();
		JSONArray items = jsonData.optJSONArray("items");
		// The list is always built, but it is attached only when the array exists, so chapters
		// stay unset for a response without "items".
		List<Detail.Chapter> chapterList = new ArrayList<Detail.Chapter>();
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				// Non-object entries are skipped, so the chapter count can be lower than the array
				// length.
				if (item != null) {
					Detail.Chapter chapter = new Detail.Chapter();
					chapter.setNumber(item.optInt("gift_id"));
					chapter.setDuration(item.optInt("gift_count"));
					// Chapter slots are filled by position: the image goes into the title and the
					// creation time into the summary.
					chapter.setTitle(item.optString("img"));
					chapter.setSummary(item.optString("created_at"));
					JSONObject user = item.optJSONObject("user");
					if (user != null) {
						UserSummary source = new UserSummary();
						source.setAvatar(user.optString("avatar"));
						source.setNickname(user.optString("nickname"));
						chapter.setSource(source);
					}
					chapterList.add(chapter);
				}
			}
			result.setChapters(chapterList);
		}
		JSONObject awards = jsonData.optJSONObject("all_gift");
		if (awards != null) {
			Detail.Credit info = new Detail.Credit();
			info.setName(awards.optString("name"));
			info.setRole(awards.optString("uri"));
			result.setInfo(info);
		}
		return result;
	}

}
