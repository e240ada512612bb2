/*
 * Reads a JSON object holding a coupon-visibility flag and a "coupons" array into a CouponList.
 * parseCoupons handles the outer object and calls parseCoupon once per array entry, collecting the
 * Coupons in array order; parse just delegates to parseCoupons. Only a malformed top-level string
 * throws, since the field lookups use opt getters with defaults.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class DivinationCouponListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCoupons(json);
    }

    public CouponList parseCoupons(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        CouponList result = new CouponList();

        // Visibility is set only when the key exists, so a missing key leaves the CouponList's own
        // value; any number other than 1 means hidden.
        if (jo.has("canUseCoupon")) {
            result.setVisible(jo.optInt("canUseCoupon") == 1);
        }
        JSONArray ja = jo.optJSONArray("coupons");
        // Without a "coupons" array the coupon list is never set.
        if (ja != null) {
            ArrayList<Coupon> list = new ArrayList<>();
            // A non-object entry still adds a blank Coupon, so list positions match the array.
            for (int i = 0; i  < ja.length(); i++) {
                JSONObject jo2 = ja.optJSONObject(i);
                Coupon coupon = parseCoupon(jo2);
                list.add(coupon);
            }
            result.setCoupons(list);
        }

        return result;
    }

    /**
     * Null input returns an empty Coupon. A missing "value" or "validValue" reads as NaN, while
     * "minCharge" defaults to 0. Enabled and selected are true only for exactly 1.
     */
    public Coupon parseCoupon(JSONObject jo2) {
        Coupon coupon = new Coupon();
        if (jo2 == null) {
            return coupon;
        }
        coupon.setCouponId(jo2.optInt("id"));
        coupon.setTitle(jo2.optString("name"));
        coupon.setFaceValue(jo2.optDouble("value"));
        coupon.setValidValue(jo2.optDouble("validValue"));
        coupon.setValidFrom(jo2.optString("createOn"));
        // Missing or non-numeric integer fields such as expire, id and useStatus become 0.
        coupon.setExpiry(jo2.optInt("expire"));
        coupon.setValidUntil(jo2.optString("expireOn"));
        coupon.setSize(jo2.optString("scope"));
        coupon.setMaterial(jo2.optString("uri"));
        coupon.setDisabled(jo2.optInt("disable") == 1);
        coupon.setUsageStatus(jo2.optInt("useStatus"));
        coupon.setMinSpend(jo2.optDouble("minCharge", 0));
        coupon.setExclusiveOnly(jo2.optInt("exclusive") == 1);
        coupon.setRemark(jo2.optString("r"));

        return coupon;
    }
}
