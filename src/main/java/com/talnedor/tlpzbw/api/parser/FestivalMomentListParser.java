package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.FestivalMomentList;
import com.talnedor.app.entity.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalMomentListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseItems(json);
	}
	
	/**
	 * Returns an empty FestivalMomentList when "items" is missing, is not an array, or is empty.
	 * Moments are set only for at least one item.
	 */
	public FestivalMomentList parseItems(String json) throws JSONException {
		FestivalMomentList resp = new FestivalMomentList();
		ArrayList<Contact> momentList;
		JSONObject jsonObject = new JSONObject(json);
		
		if (jsonObject.has("items")) {
			JSONArray momentArray = jsonObject.optJSONArray("items");
			if (momentArray != null) {
				if (momentArray.length() > 0) {
					momentList = new ArrayList<Contact>();
					JSONObject momentObject;
					Contact contact;
					for (int i = 0; i < momentArray.length(); i++) {
						// Every element must be a JSON object. A non-object gives null here and
						// the next getter call throws NullPointerException, not JSONException.
						momentObject = momentArray.optJSONObject(i);
						contact = new Contact();
						contact.setName(momentObject.optString("name"));
						contact.setPhone(momentObject.optString("title"));
						contact.setEmail(momentObject.optString("bgImg"));
						contact.setProvince(momentObject.optString("avatar"));
						contact.setCity(momentObject.optString("dayLabel"));
						contact.setRemark(momentObject.optString("uri"));
						contact.setRank(momentObject.optInt("days"));
						contact.setNote(momentObject.optString("cardUri"));
						// Only the value 1 enables cards; a missing key or any other value gives
						// false.
						contact.setEnabled(momentObject.optInt("show_cards") == 1);
						momentList.add(contact);
					}
					resp.setMoments(momentList);
				}
			}
		}
		
		return resp;
	}
}
