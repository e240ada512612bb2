/*
 * Reads three star ratings from a JSON object into a MasterDetail.MarkScore; parse delegates to
 * parseStars.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.MasterDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分
 */
public class StarRatingParser extends JsonParser{

    @Override
    public Object parse(String json) throws JSONException {
        return parseStars(json);
    }

    public MasterDetail.MarkScore parseStars(String json) throws JSONException {
        MasterDetail.MarkScore result = new MasterDetail.MarkScore();
        JSONObject jo = new JSONObject(json);

        // optDouble yields NaN when a rating is missing or not numeric, so callers see NaN rather
        // than 0.
        result.setAttitude(jo.optDouble("attitude_star"));
        result.setQuality(jo.optDouble("quality_star"));
        result.setReply(jo.optDouble("reply_star"));
        return result;
    }
}
