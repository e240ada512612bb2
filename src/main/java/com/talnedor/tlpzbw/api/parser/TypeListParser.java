/*
 * Parses a type list into a SectionList. Each "items" element becomes a Badge whose label comes
 * from "type" and whose icon comes from "title", in array order.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.SectionList;
import com.talnedor.app.entity.Badge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseTypeList(json);
	}

	public SectionList parseTypeList(String json) throws JSONException {
		SectionList sectionList = new SectionList();
		JSONObject jsonObject = new JSONObject(json);
		// Sections stay unset without an "items" key. When the key is present, it must be an array
		// of objects.
		if (jsonObject.has("items")) {
			JSONArray itemArray = jsonObject.optJSONArray("items");
			JSONObject typeObject;
			Badge option;
			ArrayList<Badge> options = new ArrayList<Badge>();
			for (int i = 0; i < itemArray.length(); i++) {
				typeObject = itemArray.optJSONObject(i);
				option = new Badge();
				option.setLabel(typeObject.optString("type"));
				option.setIcon(typeObject.optString("title"));
				options.add(option);
			}
			sectionList.setSections(options);
		}
		return sectionList;
	}

}
