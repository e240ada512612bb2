/*
 * Reads a link text response into a ChoiceQuestion whose choices are LinkText entries; parse
 * delegates to parseLinkText.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ChoiceQuestion;
import com.talnedor.app.entity.LinkText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接文本分析器
 *
 */
public class LinkTextParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseLinkText(json);
	}

	/**
	 * 解析链接文本
	 */
	public ChoiceQuestion parseLinkText(String json) throws JSONException {
		ChoiceQuestion result = new ChoiceQuestion();
		JSONObject jsonData = new JSONObject(json);
		// The url goes into the description, and the link id, read as a string, goes into the
		// title.
		result.setDescription(jsonData.optString("url"));
		result.setTitle(jsonData.optString("link_id"));
		JSONArray items = jsonData.optJSONArray("text");
		if (items != null && items.length() > 0) {
			for (int i = 0; i < items.length(); i++) {
				// getJSONObject throws JSONException when an entry is not an object, and that
				// exception propagates out of parse.
				JSONObject item = items.getJSONObject(i);
				LinkText linkText = new LinkText();
				linkText.setId(item.optInt("id"));
				linkText.setText(item.optString("content"));
				result.addChoice(linkText);
			}
		}
		return result;
	}

}
