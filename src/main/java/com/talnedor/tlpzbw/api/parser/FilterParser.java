/*
 * Parses filter configuration into a Region. Each "filter" element becomes a FilterGroup added to
 * the groups, and "toggleFilter" becomes the default group. parseFilterGroup maps one group object
 * and its "items" to ShareInfo options. For a group whose select key is "price", it also attaches
 * a default item built by createPriceItem.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.FilterGroup;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.Region;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseFilters(json);
	}
	
	public Region parseFilters(String json) throws JSONException {
		Region filterList = new Region();
		FilterGroup filterGroup;
		ArrayList<FilterGroup> filterGroups;
		JSONArray inner;
		JSONObject jsonObject = new JSONObject(json);
		// Groups stay unset when "filter" is missing or not an array. An empty array gives an
		// empty list.
		inner = jsonObject.optJSONArray("filter");
		if(inner != null) {
			filterGroups = new ArrayList<FilterGroup>();
			for (int i = 0; i < inner.length(); i++) {
				// A non-object element yields a blank FilterGroup, so the list length always
				// equals the array length.
				filterGroup = parseFilterGroup(inner.optJSONObject(i), false);
				filterGroups.add(filterGroup);
			}
			filterList.setGroups(filterGroups);
		}
		if (jsonObject.has("toggleFilter")) {
			// A "toggleFilter" that is not an object still sets a blank default group, because
			// parseFilterGroup returns an empty group for null.
			filterList.setDefaultGroup(parseFilterGroup(jsonObject.optJSONObject("toggleFilter"), true));
		}
		return filterList;
	}

	private FilterGroup parseFilterGroup(JSONObject json, boolean matrix) {
		FilterGroup result = new FilterGroup();
		if(json == null) {
			return result;
		}
		// The select key becomes the title and the label the subtitle. Only the value 1 for
		// "canSelMulti" allows multiple selection.
		result.setTitle(json.optString("selectKey"));
		result.setSubtitle(json.optString("label"));
		result.setMultiple(json.optInt("canSelMulti") == 1);
		JSONArray inner = json.optJSONArray("items");
		if (inner != null) {
			JSONObject jsonObject;
			ShareInfo filterOption;
			ArrayList<ShareInfo> options = new ArrayList<ShareInfo>();
			for (int i = 0; i < inner.length(); i++) {
				jsonObject = inner.optJSONObject(i);
				filterOption = new ShareInfo();
				filterOption.setTitle(jsonObject.optString("value"));
				filterOption.setCategory(jsonObject.optString("label"));
				filterOption.setValue(jsonObject.optString("toggleKey"));
				// The icon is taken from the group's label, not the item's, so every option in a
				// group carries the same icon text.
				filterOption.setIcon(json.optString("label"));
				options.add(filterOption);
			}
			// The check is exact and case-sensitive, and it runs only when an "items" array
			// exists.
			if (result.getTitle().equals("price")) {
				result.setDefaultItem(createPriceItem());
			}
			result.setItems(options);
		}
		return result;
	}
	
	private ShareInfo createPriceItem() {
		ShareInfo option = new ShareInfo();
		// The price default item carries only the category "###"; its other fields stay unset.
		option.setCategory("###");
		return option;
	}
}
