/*
 * Converts the "items" array of a JSON response into CouponListResp coupons. For each element it
 * maps the code, amount, enable flag, expiry and label. parse delegates to parseItems.
 */
package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;

class WalletCodesParser extends JsonParser {
    @Override
    public Object parse(String data) throws JSONException {
        return parseItems(data);
    }

    public CouponListResp parseItems(String data) throws JSONException {
        CouponListResp resp = new CouponListResp();

        JSONObject root = new JSONObject(data);
        if (root.has("items")) {
            JSONArray array = root.optJSONArray("items");
            // An absent or empty "items" value leaves the response's initial empty list in place.
            if (null != array && array.length() > 0) {
                ArrayList<CouponListResp.Coupon> list = new ArrayList<CouponListResp.Coupon>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // A throwaway CouponListResp supplies the enclosing instance that the inner
                    // Coupon class requires; the coupon itself goes into list.
                    CouponListResp outer = new CouponListResp();
                    CouponListResp.Coupon cp = outer.new Coupon();

                    cp.setCode(obj.optString("code"));
                    // A missing or non-numeric amount becomes 0.0.
                    cp.setAmount(obj.optDouble("amount", 0d));
                    // Only an enable value of 1 switches the coupon on. 0, 2, a missing key or any
                    // other value leaves it off.
                    cp.setEnabled(obj.optInt("enable") == 1);
                    cp.setExpiredAt(obj.optString("expiredAt"));
                    cp.setLabel(obj.optString("label"));

                    list.add(cp);
                }
                resp.setCoupons(list);
            }
        }

        return resp;
    }
}
