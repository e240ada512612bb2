package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.NewYearFortune;
import com.talnedor.app.entity.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewYearFortuneParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseNewYearFortune(input);
	}

	/**
	 * Reads everything from "data"; when it is absent, the NewYearFortune stays empty.
	 */
	public NewYearFortune parseNewYearFortune(String input) throws JSONException {
		NewYearFortune dst = new NewYearFortune();

		JSONObject src = new JSONObject(input);
		if (src.optJSONObject("data") != null) {
			src = src.optJSONObject("data");
			dst.setYear(src.optInt("year"));
			dst.setAvatar(src.optString("avatar"));
			dst.setName(src.optString("name"));
			dst.setTitle(src.optString("title"));
			dst.setKeywords(src.optString("keywords"));
			dst.setWishes(src.optString("wishes"));
			dst.setDetail(src.optString("detail"));

			if (src.has("timing")) {
				JSONArray timings = src.optJSONArray("timing");
				// Timings are set only for a non-empty array. Each entry maps "time" to the note and
				// "content" to the value, in array order.
				if (timings != null && timings.length() > 0) {
					ArrayList<Config> items = new ArrayList<Config>();
					for (int i = 0; i < timings.length(); i++) {
						JSONObject item = timings.optJSONObject(i);

						Config config = new Config();
						config.setNote(item.optString("time"));
						config.setValue(item.optString("content"));
						items.add(config);
					}
					dst.setTimings(items);
				}
			}
		}

		return dst;
	}

}
