/*
 * Builds a CouponList of Coupon objects from the "items" array of a coupon JSON response and marks
 * the list visible. parseCouponList is the typed entry point, and parse forwards to it.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.app.entity.Coupon;

/**
 * 获取优惠券列表Json解析器
 */
public class CouponListParser2 extends JsonParser
{
    @Override
    public Object parse(String json) throws JSONException
    {
        return parseCouponList(json);
    }

    /**
     * 解析优惠券列表
     *
     * @param json Json数据
     * @return CouponList 优惠券列表
     */
	public CouponList parseCouponList(String json) throws JSONException
	{
		CouponList discountList = new CouponList();
        // Visibility is set before any parsing, so it is true even when the list ends up with no
        // coupons.
        discountList.setVisible(true);
		JSONObject jsonObject = new JSONObject(json);
		
		if(jsonObject.has("items"))
		{
			// items
			JSONArray jsonItems = jsonObject.optJSONArray("items");
			// setCoupons is called only for a non-empty array; a missing key, a non-array value or
			// [] leave the coupons unset.
			if(jsonItems != null && jsonItems.length() > 0)
			{
				ArrayList<Coupon> coupons = new ArrayList<Coupon>();

				for(int i = 0; i < jsonItems.length(); i++)
				{
					JSONObject jsonItem = jsonItems.optJSONObject(i);
					Coupon coupon = new Coupon();

					// 优惠券id
					coupon.setCouponId(jsonItem.optInt("id"));
                    // 优惠券名称
                    coupon.setTitle(jsonItem.optString("name"));
					// 优惠券面额值
					coupon.setFaceValue(jsonItem.optInt("value"));
					// 是否禁用
					coupon.setDisabled(jsonItem.optInt("disable") == 1);
                    // 优惠券使用范围
                    coupon.setSize(jsonItem.optString("scope"));
					// 最低消费
					coupon.setMinSpend(jsonItem.optDouble("minCharge"));
                    // 开始时间
                    coupon.setValidFrom(jsonItem.optString("valid_at"));
                    // 结束时间
                    coupon.setValidUntil(jsonItem.optString("expired_at"));
					// Missing keys fall back to 0, "" or NaN for minCharge, and disable counts as
					// disabled only when it equals 1.
					coupons.add(coupon);				
				}
				discountList.setCoupons(coupons);
			}
		}
		
		return discountList;
	}
}
