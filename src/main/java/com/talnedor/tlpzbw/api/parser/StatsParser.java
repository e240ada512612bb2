/*
 * parseStats, reached through parse, turns each "items" element into a Rating. The "title" goes to
 * author, and "value" is stored twice: as text in summary and as a number in score.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.Rating;
import com.talnedor.app.entity.RatingList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatsParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseStats(json);
    }

    public RatingList parseStats(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        JSONArray data = obj.optJSONArray("items");
        RatingList criteriaList = new RatingList();
        // Only a missing or non-array "items" leaves ratings unset; an empty array sets an empty
        // list.
        if (data != null) {
            ArrayList<Rating> criteria = new ArrayList<Rating>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject tag = data.optJSONObject(i);
                Rating criterion = new Rating();
                criterion.setAuthor(tag.optString("title"));
                criterion.setSummary(tag.optString("value"));
                // optDouble parses numeric text, so "3.5" becomes 3.5. A missing or non-numeric
                // value such as "n/a" gives NaN, while summary keeps "n/a".
                criterion.setScore(tag.optDouble("value"));
                criteria.add(criterion);
            }
            criteriaList.setRatings(criteria);
        }
        return criteriaList;
    }
}
