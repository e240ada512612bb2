package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.app.entity.Goods;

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
            ArrayList<Goods> coupons = new ArrayList<Goods>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // A null element still adds an empty Goods, so the list keeps the array's length.
                coupons.add(parseCoupon(obj));
            }
            list.setCoupons(coupons);
        }
        return list;
    }

    /**
     * Maps one coupon object. With null input it returns a blank Goods instead of throwing.
     */
    public Goods parseCoupon(JSONObject obj) {
        Goods wrapper = new Goods();
        if (obj == null) {
            return wrapper;
        }
        wrapper.setSeq(obj.optInt("id"));
        wrapper.setTitle(obj.optString("name"));
        wrapper.setPrice(obj.optDouble("value"));
        wrapper.setBrand(obj.optString("createOn"));
        wrapper.setStock(obj.optInt("expire"));
        wrapper.setColor(obj.optString("expireOn"));
        wrapper.setSize(obj.optString("scope"));
        wrapper.setMaterial(obj.optString("uri"));
        // enabled is true only when "disable" is 1. CouponList.getUnusedCoupons keeps the coupons
        // where this is false.
        wrapper.setEnabled(obj.optInt("disable") == 1);
        wrapper.setQuantity(obj.optInt("useStatus"));
        // Unlike CouponListParser, a missing "minCharge" here gives 0, not NaN.
        wrapper.setRating(obj.optDouble("minCharge", 0d));
        wrapper.setSelected(obj.optInt("exclusive") == 1);
        wrapper.setRemark(obj.optString("r"));
        return wrapper;
    }

}
