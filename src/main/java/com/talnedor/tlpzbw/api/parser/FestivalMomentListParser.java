package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.FestivalMomentList;
import com.talnedor.app.entity.FestivalMoment;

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
		ArrayList<FestivalMoment> momentList;
		JSONObject jsonObject = new JSONObject(json);
		
		if (jsonObject.has("items")) {
			JSONArray momentArray = jsonObject.optJSONArray("items");
			if (momentArray != null) {
				if (momentArray.length() > 0) {
					momentList = new ArrayList<FestivalMoment>();
					JSONObject momentObject;
					FestivalMoment moment;
					for (int i = 0; i < momentArray.length(); i++) {
						// Every element must be a JSON object. A non-object gives null here and
						// the next getter call throws NullPointerException, not JSONException.
						momentObject = momentArray.optJSONObject(i);
						moment = new FestivalMoment();
						moment.setName(momentObject.optString("name"));
						moment.setTitle(momentObject.optString("title"));
						moment.setBgImg(momentObject.optString("bgImg"));
						moment.setAvatar(momentObject.optString("avatar"));
						moment.setDayLabel(momentObject.optString("dayLabel"));
						moment.setUri(momentObject.optString("uri"));
						moment.setDays(momentObject.optInt("days"));
						moment.setCardUri(momentObject.optString("cardUri"));
						// Only the value 1 enables cards; a missing key or any other value gives
						// false.
						moment.setShowCards(momentObject.optInt("show_cards") == 1);
						momentList.add(moment);
					}
					resp.setMoments(momentList);
				}
			}
		}
		
		return resp;
	}
}
