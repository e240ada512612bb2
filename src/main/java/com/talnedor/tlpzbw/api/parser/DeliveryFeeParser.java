/*
 * Reads a delivery fee response into a CartList, reusing CartItem to carry each fee option; parse
 * delegates to parseDeliveryFees.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.CartItem;
import com.talnedor.app.entity.CartList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送货费用
 *
 */
public class DeliveryFeeParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseDeliveryFees(json);
	}

	/**
	 * 解析运费清单
	 */
	public CartList parseDeliveryFees(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		CartList result = new CartList();
		JSONArray items = jsonData.optJSONArray("items");
		if (items != null) {
			ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
			for (int i = 0; i < items.length(); i++) {
				CartItem item = new CartItem();
				JSONObject jsonItem = items.optJSONObject(i);
				// Fields go into CartItem slots by position, not by meaning: the fare becomes the
				// price (0 when missing), the tip text becomes the product name and the delivery
				// method code becomes the quantity.
				item.setPrice(jsonItem.optDouble("fare", 0));
				item.setProductName(jsonItem.optString("tips"));
				item.setQuantity(jsonItem.optInt("deliverMethod"));
				cartItems.add(item);
			}
			result.setItems(cartItems);
		}
		return result;
	}

}
