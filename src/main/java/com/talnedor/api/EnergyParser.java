/*
 * Turns a JSON object into a Cart: the top-level energy number becomes the total, and each element
 * of the detail array becomes one cart entry.
 */
package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.Cart;
import com.talnedor.app.entity.CartEntry;

class EnergyParser extends JsonParser {

    @Override
    public Object parse(String aJson) throws JSONException {
        // Hands the raw text to parseEnergy so callers of the general parse method receive a Cart.
        return parseEnergy(aJson);
    }

    public Cart parseEnergy(String aJson) throws JSONException {
        Cart orderList = new Cart();
        JSONObject jRoot = new JSONObject(aJson);
        // optInt yields 0 when the key is missing or not numeric, so a missing total reads as 0.
        orderList.setTotal(jRoot.optInt("energy"));
        
        // When detail is missing or not an array, no items are set and the Cart keeps whatever
        // list it was built with.
        JSONArray jList = jRoot.optJSONArray("detail");
        if (jList != null) {
            ArrayList<CartEntry> aParts = new ArrayList<CartEntry>();
            for (int i = 0; i < jList.length(); i++) {
                CartEntry aPart = new CartEntry();
                JSONObject itemRoot = jList.optJSONObject(i);
                // Maps timestamp to the item id, msg to the title and value to the level; for
                // example {"timestamp":7,"msg":"x","value":3} gives id 7, title x, level 3.
                aPart.setItemId(itemRoot.optInt("timestamp"));
                aPart.setTitle(itemRoot.optString("msg"));
                aPart.setLevel(itemRoot.optInt("value"));
                aParts.add(aPart);               
            }
            orderList.setItems(aParts);
        }
        return orderList;
    }

}
