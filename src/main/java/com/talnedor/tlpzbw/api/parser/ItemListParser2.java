package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.TagList;
import com.talnedor.app.entity.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListParser2 extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseItems(json);
	}
	
	/**
	 * Returns an empty TagList when "items" is missing, is not an array, or is empty. Tags are set
	 * only for at least one item.
	 */
	public TagList parseItems(String json) throws JSONException {
		TagList resp = new TagList();
		ArrayList<Contact> restaurantList;
		JSONObject jsonObject = new JSONObject(json);
		
		if (jsonObject.has("items")) {
			JSONArray restaurantArray = jsonObject.optJSONArray("items");
			if (restaurantArray != null) {
				if (restaurantArray.length() > 0) {
					restaurantList = new ArrayList<Contact>();
					JSONObject restaurantObject;
					Contact contact;
					for (int i = 0; i < restaurantArray.length(); i++) {
						// Every element must be a JSON object. A non-object gives null here and
						// the next getter call throws NullPointerException, not JSONException.
						restaurantObject = restaurantArray.optJSONObject(i);
						contact = new Contact();
						contact.setName(restaurantObject.optString("name"));
						contact.setPhone(restaurantObject.optString("title"));
						contact.setEmail(restaurantObject.optString("bgImg"));
						contact.setProvince(restaurantObject.optString("avatar"));
						contact.setCity(restaurantObject.optString("dayLabel"));
						contact.setRemark(restaurantObject.optString("uri"));
						contact.setRank(restaurantObject.optInt("days"));
						contact.setNote(restaurantObject.optString("cardUri"));
						// Only the value 1 enables cards; a missing key or any other value gives
						// false.
						contact.setEnabled(restaurantObject.optInt("show_cards") == 1);
						restaurantList.add(contact);
					}
					resp.setTags(restaurantList);
				}
			}
		}
		
		return resp;
	}
}
