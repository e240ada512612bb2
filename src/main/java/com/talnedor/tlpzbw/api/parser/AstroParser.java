/*
 * Turns the "data" object of an astrology response into a SectionGroup, using its title, subtitle,
 * icon URL and footer slots for the record, sign name, birthday and character text. Each element
 * of the optional "detail" array becomes an AstroPersonality. parseStringList turns that element's
 * three string arrays into lists. parse hands off to parseAstro.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.AstroPersonality;
import com.talnedor.app.entity.SectionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AstroParser extends JsonParser {
	public AstroParser() {
	}

	@Override
	public Object parse(String content) throws JSONException {
		return parseAstro(content);
	}

	/**
	 * Sections are set only when "detail" holds a non-empty array. An absent or empty one leaves
	 * the SectionGroup's sections as they were.
	 */
	public SectionGroup parseAstro(String content) throws JSONException {
		SectionGroup list = new SectionGroup();
		JSONObject root = new JSONObject(content);
		JSONObject dataObj = root.optJSONObject("data");
		list.setTitle(dataObj.optString("record"));
		list.setSubtitle(dataObj.optString("astro_name"));
		// The birthday string goes into the icon URL slot, so readers of the SectionGroup find it
		// there.
		list.setIconUrl(dataObj.optString("birthday"));
		list.setFooter(dataObj.optString("character"));

		if (dataObj.has("detail")) {
			JSONArray detailArray = dataObj.optJSONArray("detail");

			if (detailArray != null && detailArray.length() > 0) {
				ArrayList<AstroPersonality> items = new ArrayList<AstroPersonality>();

				AstroPersonality item;
				JSONObject itemObject;
				for (int j = 0; j < detailArray.length(); j++) {
					item = new AstroPersonality();
					itemObject = detailArray.optJSONObject(j);

					item.setId(itemObject.optInt("id"));
					item.setPersonality(itemObject.optString("personality"));
					item.setDescribe(itemObject.optString("describe"));
					item.setPersonalityImage(itemObject.optString("personality_image"));
					item.setColor(itemObject.optString("color"));

					// The has() checks leave absent lists unset. If a key is present but its value
					// is not an array, optJSONArray returns null and parseStringList turns that
					// into an empty list.
					if (itemObject.has("personality_desc")) {
						item.setPersonalityDesc(parseStringList(itemObject
								.optJSONArray("personality_desc")));
					}

					if (itemObject.has("advantages")) {
						item.setAdvantages(parseStringList(itemObject
								.optJSONArray("advantages")));
					}
					if (itemObject.has("disadvantages")) {
						item.setDisadvantages(parseStringList(itemObject
								.optJSONArray("disadvantages")));
					}

					items.add(item);
				}
				list.setSections(items);
			}					
		}
		return list;
	}

	/**
	 * Always returns a new list, which is empty for a null or empty array. Each element is read
	 * with optString, so numbers become their text form.
	 */
	private ArrayList<String> parseStringList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array == null || array.length() == 0) {
			return list;
		}

		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}
}
