/*
 * Parses a wallet response into a Route. The top-level code, value, left and expiry go on the
 * route itself. Each "consumeDetails" element becomes a RouteStep with its order id, consume time
 * and fare, in array order. Steps stay unset when "consumeDetails" is missing or not an array.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.app.entity.Route;
import com.talnedor.app.entity.RouteStep;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseWallet(response);
    }

    public Route parseWallet(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        Route wrapper = new Route();
        wrapper.setName(obj.optString("code"));
        // The explicit 0d default keeps a missing "value" or "left" at 0 instead of NaN, unlike
        // the single-argument optDouble used in VoucherParser.
        wrapper.setLatitude(obj.optDouble("value", 0d));
        wrapper.setLongitude(obj.optDouble("left", 0d));
        wrapper.setUpdateTime(obj.optLong("expireAt"));
        JSONArray array = obj.optJSONArray("consumeDetails");
        if (array != null) {
            ArrayList<RouteStep> list = new ArrayList<RouteStep>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObj = array.optJSONObject(i);
                RouteStep step = new RouteStep();
                step.setName(dataObj.optString("orderId"));
                step.setDuration(dataObj.optLong("consumeAt"));
                step.setDistance(dataObj.optDouble("consumeFare", 0d));
                list.add(step);
            }
            wrapper.setItems(list);
        }
        return wrapper;
    }

}
