package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.EntryPage;
import com.talnedor.app.entity.Product;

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
		Product interest;
		ArrayList<Product> interests;
		// A missing "period" gives a total of 0.
		resp.setTotal(jsonObject.optInt("period"));
		if (jsonObject.has("items")) {
			interests = new ArrayList<Product>();
			itemArray = jsonObject.optJSONArray("items");
			for (int i = 0; i < itemArray.length(); i++) {
				interest = new Product();
				itemObject = itemArray.optJSONObject(i);
				// "icon" is checked after "image", so when both exist the icon wins the name.
				if (itemObject.has("image")) {
					interest.setName(itemObject.optString("image"));
				}
				if (itemObject.has("icon")) {
					interest.setName(itemObject.optString("icon"));
				}
				// Stock is set only when "status" exists, otherwise it keeps the Product default.
				if (itemObject.has("status")) {
					interest.setStock(itemObject.optInt("status"));
				}
				interest.setImageUrl(itemObject.optString("created_at_hm"));
				interest.setLink(itemObject.optString("content"));
				interest.setQuantity(itemObject.optInt("replyTimes"));
				interest.setPrice(itemObject.optInt("price"));
				interest.setUnit(itemObject.optString("post_id"));
				interest.setRemark(itemObject.optString("category"));
				// Only the value 1 allows deletion.
				interest.setEnabled(itemObject.optInt("can_delete") == 1);
				interests.add(interest);
			}
			resp.setEntries(interests);
		}
		return resp;
	}
}
