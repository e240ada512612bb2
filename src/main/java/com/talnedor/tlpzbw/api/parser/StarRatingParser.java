package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Profile2;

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

    /**
     * A missing star field reads as NaN from optDouble, not 0. Only an unparsable body throws.
     */
    public Profile2.Vector3 parseStars(String json) throws JSONException {
        Profile2.Vector3 result = new Profile2.Vector3();
        JSONObject jo = new JSONObject(json);

        result.setY(jo.optDouble("attitude_star"));
        result.setX(jo.optDouble("quality_star"));
        result.setZ(jo.optDouble("reply_star"));
        return result;
    }
}
