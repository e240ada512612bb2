/*
 * Parses a timeline response into an EntryPage. "period" becomes the total, and each "items"
 * element becomes a QuestionPost in array order; the entries stay unset when "items" is absent.
 * Each item must be an object.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.EntryPage;
import com.talnedor.app.entity.QuestionPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseTimeline(json);
	}
	
	public EntryPage parseTimeline(String json) throws JSONException {
		EntryPage resp = new EntryPage();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray itemArray;
		JSONObject itemObject;
		QuestionPost question;
		ArrayList<QuestionPost> questions;
		// The "period" value is stored as the total and is 0 when missing.
		resp.setTotal(jsonObject.optInt("period"));
		if (jsonObject.has("items")) {
			questions = new ArrayList<QuestionPost>();
			itemArray = jsonObject.optJSONArray("items");
			for (int i = 0; i < itemArray.length(); i++) {
				question = new QuestionPost();
				itemObject = itemArray.optJSONObject(i);
				// "icon" is checked after "image", so when both exist the icon wins.
				if (itemObject.has("image")) {
					question.setIcon(itemObject.optString("image"));
				}
				if (itemObject.has("icon")) {
					question.setIcon(itemObject.optString("icon"));
				}
				// Status is set only when "status" exists, otherwise it keeps the QuestionPost default.
				if (itemObject.has("status")) {
					question.setStatus(itemObject.optInt("status"));
				}
				// Keys are read exactly as spelled, including the mixed-style "replyTimes" next to
				// snake-case keys.
				question.setCreatedAtHm(itemObject.optString("created_at_hm"));
				question.setContent(itemObject.optString("content"));
				question.setReplyTimes(itemObject.optInt("replyTimes"));
				question.setPrice(itemObject.optInt("price"));
				question.setPostId(itemObject.optString("post_id"));
				question.setCategory(itemObject.optString("category"));
				// Only the value 1 makes a post deletable.
				question.setDeletable(itemObject.optInt("can_delete") == 1);
				questions.add(question);
			}
			resp.setEntries(questions);
		}
		return resp;
	}
}
