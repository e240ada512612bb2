/*
 * Reads a score JSON object into EvaluateInfo. parseScore copies score and scoreDesc, then copies
 * every key of the optional items object into a string map.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.EvaluateInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreParser extends JsonParser {

    @Override
    public Object parse(final String jsonStr) throws JSONException {
        return parseScore(jsonStr);
    }

    public EvaluateInfo parseScore(final String jsonStr) throws JSONException {
        EvaluateInfo score = new EvaluateInfo();
        JSONObject jobj = new JSONObject(jsonStr);
        score.setScore(jobj.optInt("score"));
        score.setScoreDesc(jobj.optString("scoreDesc"));
        JSONObject extra = jobj.optJSONObject("items");
        if (extra != null) {
            HashMap<String, String> result = new HashMap<String, String>();
            Iterator<?> itr = extra.keys();
            while (itr.hasNext()) {
                String key = (String) itr.next();
                Object value = extra.opt(key);
                // Each value is cast to String, so every entry under items must be a JSON string.
                // A number or nested object there throws ClassCastException.
                result.put(key, (String) value);
            }
            score.setItems(result);
        }
        return score;
    }
}
