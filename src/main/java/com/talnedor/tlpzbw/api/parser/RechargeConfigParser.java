package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Category2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeConfigParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseRechargeConfig(response);
    }

    /**
     * "status", "msg" and "time" land in id, name and count. Missing values become 0 or "".
     */
    public Category2 parseRechargeConfig(String response) throws JSONException {
        JSONObject jSONObject = new JSONObject(response);
        Category2 config = new Category2();
        config.setId(jSONObject.optInt("status"));
        config.setName(jSONObject.optString("msg"));
        config.setCount(jSONObject.optInt("time"));

        JSONArray jsonList = jSONObject.optJSONArray("recharge_config");
        if (jsonList != null) {
            ArrayList<Category2.CategoryItem> configItems = new ArrayList<Category2.CategoryItem>();
            for (int i = 0; i < jsonList.length(); i++) {
                Category2.CategoryItem item = new Category2.CategoryItem();
                JSONObject jSONObject2 = jsonList.optJSONObject(i);
                // A non-object element still adds an item with default fields, so item positions
                // match array positions.
                if (jSONObject2 != null) {
                    item.setChecked(jSONObject2.optInt("default") == 1);
                    item.setSortOrder(jSONObject2.optInt("num"));
                }
                configItems.add(item);
            }
            // Items are set only when "recharge_config" is an array. Otherwise they stay unset.
            config.setItems(configItems);
        }
        return config;
    }
}
