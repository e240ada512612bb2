/*
 * Turns a response whose "items" array lists vouchers into a ShopList, one Shop per element in
 * array order: the voucher code is the name, the integer value goes in lat, and the bind state
 * goes in open. A missing or non-array "items" returns a ShopList whose shops are never set.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShopList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindableVoucherParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseBindableVoucher(response);
    }

    public ShopList parseBindableVoucher(String response) throws JSONException {
        ShopList wrapper = new ShopList();
        JSONObject obj = new JSONObject(response);
        JSONArray array = obj.optJSONArray("items");
        if (array != null) {
            ArrayList<Shop> list = new ArrayList<Shop>();
            for (int i = 0; i < array.length(); i++) {
                Shop shop = new Shop();
                JSONObject dataObj = array.optJSONObject(i);
                shop.setName(dataObj.optString("code"));
                // optInt gives 0 when "value" is absent or not numeric, so such an item keeps a
                // lat of 0. An absent "hasBind" also reads as 0, so that item counts as open.
                shop.setLat(dataObj.optInt("value"));
                // open when the voucher has not been bound yet
                shop.setOpen(dataObj.optInt("hasBind") == 0);
                list.add(shop);
            }
            wrapper.setShops(list);
        }
        return wrapper;
    }
}
