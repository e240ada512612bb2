/*
 * Parses topics from the "items" array of a JSON object into a PartialList of Line, never
 * throwing: a JSONException is logged under the class name and the partly filled result is
 * returned. parse delegates to parseTopics.
 */
package com.talnedor.tlpzbw.api.parser;

import android.util.Log;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Line;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListParser extends JsonParser {

    private String tag = TopicListParser.class.getName();

    @Override
    public Object parse(String json) {
        return parseTopics(json);
    }

    public PartialList<Line> parseTopics(String json) {
        PartialList<Line> result = new PartialList<>();
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray ja = jo.optJSONArray("items");
            // Without "items" the result's items stay unset; non-object entries are skipped, so
            // the list can be shorter than the array.
            if (ja != null) {
                ArrayList<Line> list = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo2 = ja.optJSONObject(i);
                    if (jo2 != null) {
                        Line line = new Line();
                        // id and is_hot read as 0, and the strings as empty, when missing.
                        line.setIndex(jo2.optInt("id"));
                        line.setLabel(jo2.optString("name"));
                        line.setCode(jo2.optString("img"));
                        line.setQuantity(jo2.optInt("is_hot"));
                        line.setNote(jo2.optString("uri"));
                        list.add(line);
                    }
                }
                result.setItems(list);
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
        }
        return result;
    }
}
