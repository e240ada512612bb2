/*
 * Reads the "items" object of a JSON response into a NameScoreMap, one ResourceEntry per key
 * holding that value's name, score and label, stored in a HashMap under the same key.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.NameScoreMap;
import com.talnedor.app.entity.ResourceEntry;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreMapParser extends JsonParser{

    @Override
    public Object parse(String json) throws JSONException {
        return parseScores(json);
    }

    public NameScoreMap parseScores(String json) throws JSONException {
        NameScoreMap result = new NameScoreMap();

        // The response must contain an "items" object and each of its values must be an object, as
        // both are dereferenced without null checks.
        JSONObject jo = new JSONObject(json).optJSONObject("items");
        HashMap<String, ResourceEntry> map = new HashMap<>();
        Iterator keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            JSONObject jo2 = jo.optJSONObject(key);
            ResourceEntry columnEntry = new ResourceEntry();
            columnEntry.setName(jo2.optString("name"));
            columnEntry.setScore(jo2.optInt("score"));
            columnEntry.setLabel(jo2.optString("label"));
            map.put(key, columnEntry);
        }
        result.setScores(map);
        return result;
    }
}
