/*
 * Parses a top-level JSON array of birthday entries into a RecordList, adding one Place per
 * element in array order. Each entry's keys are copied onto Place setters by a fixed mapping whose
 * setter names often differ from the keys, such as "fame" to width and "push" to height.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.RecordList;
import com.talnedor.app.entity.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseBirthdays(json);
	}
	
	public RecordList parseBirthdays(String json) throws JSONException {
		RecordList list = new RecordList();
		Place settings;
		// The input must be an array at the top level; an object throws JSONException. An empty
		// array gives an empty list.
		JSONArray itemArray = new JSONArray(json);
		JSONObject itemObject;
		for (int i = 0; i < itemArray.length(); i++) {
			// A non-object element makes this cast throw ClassCastException.
			itemObject = (JSONObject) itemArray.get(i);
			settings = new Place();
			// The id is read as an int and then widened to long to serve as the update time.
			settings.setUpdateTime((long) itemObject.optInt("id"));
			settings.setTitle(itemObject.optString("name"));
			settings.setGender(itemObject.optInt("gender"));
			settings.setDistrict(itemObject.optString("description"));
			settings.setBirthYear(itemObject.optInt("birth_y"));
			settings.setBirthMonth(itemObject.optInt("birth_m"));
			settings.setBirthDay(itemObject.optInt("birth_d"));
			settings.setWidth(itemObject.optInt("fame"));
			settings.setHeight(itemObject.optInt("push"));
			settings.setLunar(itemObject.optInt("birth_is_lunar"));
			settings.setAvatar(itemObject.optString("avatar"));
			// "pic" goes to the name and "wish" to the city. Keep this mapping in step with
			// whatever reads Place.
			settings.setName(itemObject.optString("pic"));
			settings.setDescription2(itemObject.optString("picbrief"));
			settings.setCity(itemObject.optString("wish"));
			settings.setTel(itemObject.optString("weiboid"));
			settings.setLevel2(itemObject.optInt("weibotype"));
			settings.setAddress(itemObject.optString("forwardid"));
			list.addRecord(settings);
		}
		return list;
	}
}
