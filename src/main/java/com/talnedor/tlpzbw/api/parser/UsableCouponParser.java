package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.app.entity.Coupon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses coupons usable for an order. Each item is handled by parseCoupon.
 */
public class UsableCouponParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseUsableCoupons(response);
    }

    public CouponList parseUsableCoupons(String response) throws JSONException {
        JSONObject wrapper = new JSONObject(response);
        JSONArray array = wrapper.optJSONArray("items");
        CouponList list = new CouponList();
        if (array != null) {
            ArrayList<Coupon> coupons = new ArrayList<Coupon>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // A null element still adds an empty Coupon, so the list keeps the array's length.
                coupons.add(parseCoupon(obj));
            }
            list.setCoupons(coupons);
        }
        return list;
    }

    /**
     * Maps one coupon object. With null input it returns a blank Coupon instead of throwing.
     */
    public Coupon parseCoupon(JSONObject obj) {
        Coupon wrapper = new Coupon();
        if (obj == null) {
            return wrapper;
        }
        wrapper.setCouponId(obj.optInt("id"));
        wrapper.setTitle(obj.optString("name"));
        wrapper.setFaceValue(obj.optDouble("value"));
        wrapper.setValidFrom(obj.optString("createOn"));
        wrapper.setExpiry(obj.optInt("expire"));
        wrapper.setValidUntil(obj.optString("expireOn"));
        wrapper.setSize(obj.optString("scope"));
        wrapper.setMaterial(obj.optString("uri"));
        // disabled is true only when "disable" is 1. CouponList.getUnusedCoupons keeps the coupons
        // where this is false.
        wrapper.setDisabled(obj.optInt("disable") == 1);
        wrapper.setUsageStatus(obj.optInt("useStatus"));
        // Unlike CouponListParser, a missing "minCharge" here gives 0, not NaN.
        wrapper.setMinSpend(obj.optDouble("minCharge", 0d));
        wrapper.setExclusiveOnly(obj.optInt("exclusive") == 1);
        wrapper.setRemark(obj.optString("r"));
        return wrapper;
    }

}
