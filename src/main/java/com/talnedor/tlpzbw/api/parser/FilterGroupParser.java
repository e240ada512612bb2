/*
 * Parses one filter group object into a SortGroup holding its label and select key, plus one
 * ShareInfo option per "items" element in array order.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.SortGroup;
import com.talnedor.app.entity.ShareInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterGroupParser extends JsonParser{

	@Override
	public Object parse(String json) throws JSONException {
		return parseGroup(json);
	}
	
	/**
	 * Options are set only when "items" is an array; otherwise they stay at the SortGroup
	 * default.
	 */
	public SortGroup parseGroup(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		JSONObject inner;
		JSONArray innerArray;
		SortGroup filterGroup = new SortGroup();
		ArrayList<ShareInfo> filterOptions;
		
		filterGroup.setLabel(jsonObject.optString("label"));
		// The same select key is also copied onto every option's hint below.
		filterGroup.setSelectKey(jsonObject.optString("selectKey"));
		
		innerArray = jsonObject.optJSONArray("items");
		if (innerArray != null) {
			filterOptions = new ArrayList<ShareInfo>();
			ShareInfo option;
			for (int i = 0; i < innerArray.length(); i++) {
				// Each element must be an object, or the reads below fail.
				inner = innerArray.optJSONObject(i);
				option = new ShareInfo();
				// The item's label goes to the category and its value to the title.
				option.setCategory(inner.optString("label"));
				option.setSortOrder(inner.optInt("defaultOrder"));
				option.setTitle(inner.optString("value"));
				// The hint is read from the outer object, not the item, so all options share the
				// group's select key.
				option.setHint(jsonObject.optString("selectKey"));
				filterOptions.add(option);
			}
			filterGroup.setOptions(filterOptions);
		}
		
		return filterGroup;
	}
}
