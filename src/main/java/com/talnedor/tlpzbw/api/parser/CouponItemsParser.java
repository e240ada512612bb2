package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Goods;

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
            ArrayList<Goods> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                // A non-object entry adds a blank Goods, which keeps positions aligned with the
                // array.
                JSONObject jo2 = ja.optJSONObject(i);
                Goods coupon = parseCouponItem(jo2);
                list.add(coupon);
            }
            result.setCoupons(list);
        }
        return result;
    }

    /**
     * Null input returns an empty Goods rather than null.
     */
    public Goods parseCouponItem(JSONObject jo2) {
        Goods coupon = new Goods();
        if (jo2 == null) {
            return coupon;
        }
        coupon.setSeq(jo2.optInt("id"));
        coupon.setTitle(jo2.optString("name"));
        coupon.setColor(jo2.optString("expired_at"));
        coupon.setSize(jo2.optString("description"));
        coupon.setMaterial(jo2.optString("uri"));
        return coupon;
    }
}
