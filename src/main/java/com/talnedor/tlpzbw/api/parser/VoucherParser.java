/*
 * Parses a voucher list response into a ShopList. Each "items" element becomes a Shop with its
 * code, creation and expiry times, value, "left" amount, description and validity, in array order.
 * The top-level "uri" and "instructions" fill the title and description.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShopList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseVoucher(response);
    }

    public ShopList parseVoucher(String response) throws JSONException {
        ShopList wrapper = new ShopList();
        JSONObject obj = new JSONObject(response);
        JSONArray array = obj.optJSONArray("items");
        if (array != null) {
            ArrayList<Shop> list = new ArrayList<Shop>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObj = array.optJSONObject(i);
                Shop shop = new Shop();
                shop.setName(dataObj.optString("code"));
                // optLong gives 0 for a missing or non-numeric timestamp, so a startTime or
                // endTime of 0 means the key was absent or unusable.
                shop.setStartTime(dataObj.optLong("createdAt"));
                shop.setEndTime(dataObj.optLong("expireAt"));
                shop.setLat(dataObj.optInt("value"));
                shop.setLng(dataObj.optDouble("left"));
                shop.setAddress(dataObj.optString("description"));
                // open is true only when "valid" is exactly 1. A missing "valid" reads as 0, so
                // the shop is closed.
                shop.setOpen(dataObj.optInt("valid") == 1);
                list.add(shop);
            }
            wrapper.setShops(list);
        }
        // Title and description are set even when "items" is missing, and default to empty
        // strings.
        wrapper.setTitle(obj.optString("uri"));
        wrapper.setDescription(obj.optString("instructions"));
        return wrapper;
    }
}
