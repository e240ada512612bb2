/*
 * Reads the keywords array of a JSON object into a PartialList of MarkKeyword, one per array
 * element.
 */
package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.MarkKeyword;

public class KeywordParser extends JsonParser {

    @Override
    public Object parse(String aJson) throws JSONException {
        // Routes the general parse call to parseKeywords.
        return parseKeywords(aJson);
    }

    public PartialList<MarkKeyword> parseKeywords(String aJson) throws JSONException {
        PartialList<MarkKeyword> aHolder = new PartialList<MarkKeyword>();
        // A missing or non-array keywords value leaves the holder without items set.
        JSONArray jLabels = new JSONObject(aJson).optJSONArray("keywords");
        if (jLabels != null) {
            ArrayList<MarkKeyword> aLabels = new ArrayList<MarkKeyword>();
            for (int i = 0; i < jLabels.length(); i++) {
                JSONObject jLabel = jLabels.optJSONObject(i);
                MarkKeyword aLabel = new MarkKeyword();
                // id maps to id, keyword to content and effect to count; for example
                // {"id":4,"keyword":"k","effect":9} gives id 4, content k, count 9.
                aLabel.setId(jLabel.optInt("id"));
                aLabel.setContent(jLabel.optString("keyword"));
                aLabel.setCount(jLabel.optInt("effect"));
                aLabels.add(aLabel);
            }
            aHolder.setItems(aLabels);
        }
        return aHolder;
    }
}
