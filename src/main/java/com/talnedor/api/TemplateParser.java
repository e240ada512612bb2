package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.ItemList;
import com.talnedor.app.entity.CardTemplate;
import com.talnedor.app.entity.Statistics;

/**
 * 模板列表解析器
 */
public class TemplateParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseTemplate(content);
	}

	/**
	 * 解析模板列表，文字配置为{@link com.talnedor.app.entity.Statistics}
	 * 
	 * @param content
	 *            内容
	 * @return ItemList
	 * @throws JSONException
	 *             JSON异常
	 */
	public ItemList parseTemplate(String content) throws JSONException {
		ItemList list = new ItemList();
		CardTemplate item;
		ArrayList<CardTemplate> items = new ArrayList<CardTemplate>();
		// content must be a JSON array of objects; anything else makes this constructor or
		// getJSONObject throw JSONException.
		JSONArray array = new JSONArray(content);
		for (int i = 0; i < array.length(); i++) {
			item = new CardTemplate();// 所有情况都新建一个对象
			JSONObject node = array.getJSONObject(i);
			// Missing keys read as 0 for numbers and "" for strings.
			item.setId(node.optInt("id"));
			item.setName(node.optString("name"));
			item.setPreviewUrl(node.optString("preview_url"));
			item.setPicUrl(node.optString("pic_url"));
			item.setBgUrl(node.optString("bg_url"));
			item.setCanDiy(node.optInt("can_diy"));
			JSONObject textNode = node.optJSONObject("text");
			if (textNode != null) {// 有配置信息
				Statistics stats = new Statistics();
				stats.setName(textNode.optString("default"));
				stats.setLevel(textNode.optInt("font_size"));
				// The colour is read as a long, so values above Integer.MAX_VALUE still fit.
				stats.setTimestamp(textNode.optLong("font_color"));
				stats.setRank(textNode.optInt("pos_x"));
				stats.setScore(textNode.optInt("pos_y"));
				stats.setCount(textNode.optInt("width"));
				stats.setIndex(textNode.optInt("height"));
				stats.setTotal(textNode.optInt("limit"));
				stats.setLimit(textNode.optInt("font_align"));
				item.setText(stats);
			} else {// 没有配置信息
				// Without a "text" object the text is set to null, so users of the item must
				// check for null.
				item.setText((Statistics) null);
			}
			items.add(item);
		}
		list.setItems(items);
		return list;
	}
}
