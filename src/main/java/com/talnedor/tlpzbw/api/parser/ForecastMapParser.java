/*
 * Reads the "items" object into a CountMap, keyed by each item's key, with that item's "forcast"
 * integer as the count.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.CountMap;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ForecastMapParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseForecastMap(input);
	}

	public CountMap parseForecastMap(String input) throws JSONException {
		CountMap dst = new CountMap();

		JSONObject object = new JSONObject(input);
		JSONObject items = object.optJSONObject("items");

		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// "items" must be present and each of its values must be an object; a key without
		// "forcast" maps to 0.
		for (Iterator keys = items.keys(); keys.hasNext();) {
			String key = keys.next().toString();
			map.put(key, items.optJSONObject(key).optInt("forcast"));
		}

		dst.setCounts(map);
		return dst;
	}
}
