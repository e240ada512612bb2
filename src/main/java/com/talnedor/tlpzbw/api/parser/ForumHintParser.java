/*
 * Parses a forum hint config into an OptionGroup. "config_text" becomes the name, and each "items"
 * entry becomes a HintOption with its "type" as the code and its "text" as the name, in array
 * order.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.OptionGroup;
import com.talnedor.app.entity.HintOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumHintParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseForumHint(json);
	}
	
	public OptionGroup parseForumHint(String json) throws JSONException {
		OptionGroup result = new OptionGroup();
		JSONObject jsonObject = new JSONObject(json);
		result.setName(jsonObject.optString("config_text"));
		// Options stay unset without an "items" key. When the key is present, it must be an array
		// of objects.
		if (jsonObject.has("items")) {
			JSONArray jsonArray = jsonObject.optJSONArray("items");
			ArrayList<HintOption> options = new ArrayList<HintOption>();
			JSONObject jsonItem;
			HintOption option;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonItem = jsonArray.optJSONObject(i);
				option = new HintOption();
				option.setCode(jsonItem.optString("type"));
				option.setName(jsonItem.optString("text"));
				options.add(option);
			}
			result.setOptions(options);
		}
		return result;
	}
}
