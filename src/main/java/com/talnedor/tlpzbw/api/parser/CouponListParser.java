/*
 * Maps the "items" array of a coupon response to a CouponList, one Coupon per element in array
 * order. A missing or non-array "items" leaves the empty list that CouponList starts with.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.app.entity.Coupon;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseCouponList(response);
    }

    public CouponList parseCouponList(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        CouponList wrapper = new CouponList();
        JSONArray array = obj.optJSONArray("items");
        if (array != null) {
            ArrayList<Coupon> list = new ArrayList<Coupon>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObj =  array.optJSONObject(i);
                Coupon goods = new Coupon();
                goods.setCouponId(dataObj.optInt("couponId"));
                // The single-argument optDouble returns NaN for a missing "value" or "minCharge".
                // UsableCouponParser instead gives minimum spend an explicit 0 default.
                goods.setFaceValue(dataObj.optDouble("value"));
                goods.setExclusiveOnly(dataObj.optInt("exclusive") == 1);
                goods.setMinSpend(dataObj.optDouble("minCharge"));
                // Every coupon parsed here starts checked. exclusiveOnly is true only when
                // "exclusive" is exactly 1.
                goods.setChecked(true);
                list.add(goods);
            }
            wrapper.setCoupons(list);
        }
        return wrapper;
    }
}
