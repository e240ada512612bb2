/*
 * Reads the "items" array into a LabelGroupList of TagGroups, each holding a name and the strings
 * from its "data" array.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.LabelGroupList;
import com.talnedor.app.entity.TagGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabGroupParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseTabGroups(json);
    }

    public LabelGroupList parseTabGroups(String json) throws JSONException {
		LabelGroupList resp = new LabelGroupList();
		JSONObject page = new JSONObject(json);
		if (page.has("items")) {
			JSONArray items = page.optJSONArray("items");
			// Groups are set only for a non-empty array, so an absent or empty "items" leaves them
			// unset.
			if (null != items && items.length() > 0) {
				ArrayList<TagGroup> groups = new ArrayList<TagGroup>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					TagGroup group = new TagGroup();
					group.setName(item.optString("name"));
					JSONArray values = item.optJSONArray("data");
					// A group with no data keeps its tags unset but is still added to the list.
					if (values != null && values.length() > 0) {
						ArrayList<String> tags = new ArrayList<String>();
						for (int j = 0; j < values.length(); j++) {
							// optString(j) turns a number like 5 into "5", so entries that are not
							// strings still become tags.
							tags.add(values.optString(j));
						}
						group.setTags(tags);
					}
					groups.add(group);
				}
				resp.setGroups(groups);
			}
		}
		return resp;
	}

}
