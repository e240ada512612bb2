package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponItemsParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCouponItems(json);
    }

    /**
     * Uses the same visibility rule as DivinationCouponListParser, but coupons come from "items" and carry
     * only id, name, expiry, description and uri.
     */
    public CouponList parseCouponItems(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        CouponList result = new CouponList();

        if (jo.has("canUseCoupon")) {
            result.setVisible(jo.optInt("canUseCoupon") == 1);
        }

        JSONArray ja = jo.optJSONArray("items");
        if (ja != null) {
            ArrayList<Coupon> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                // A non-object entry adds a blank Coupon, which keeps positions aligned with the
                // array.
                JSONObject jo2 = ja.optJSONObject(i);
                Coupon coupon = parseCouponItem(jo2);
                list.add(coupon);
            }
            result.setCoupons(list);
        }
        return result;
    }

    /**
     * Null input returns an empty Coupon rather than null.
     */
    public Coupon parseCouponItem(JSONObject jo2) {
        Coupon coupon = new Coupon();
        if (jo2 == null) {
            return coupon;
        }
        coupon.setCouponId(jo2.optInt("id"));
        coupon.setTitle(jo2.optString("name"));
        coupon.setValidUntil(jo2.optString("expired_at"));
        coupon.setSize(jo2.optString("description"));
        coupon.setMaterial(jo2.optString("uri"));
        return coupon;
    }
}
