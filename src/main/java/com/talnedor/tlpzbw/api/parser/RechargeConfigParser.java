/*
 * Parses a recharge configuration response into a RechargeConfig. It holds top-level status fields
 * plus one Option per element of "recharge_config". parse delegates to parseRechargeConfig.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.RechargeConfig;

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
     * "status", "msg" and "time" land in status, message and time. Missing values become 0 or "".
     */
    public RechargeConfig parseRechargeConfig(String response) throws JSONException {
        JSONObject jSONObject = new JSONObject(response);
        RechargeConfig config = new RechargeConfig();
        config.setStatus(jSONObject.optInt("status"));
        config.setMessage(jSONObject.optString("msg"));
        config.setTime(jSONObject.optInt("time"));

        // If "recharge_config" is absent or not an array, setItems is never called.
        JSONArray jsonList = jSONObject.optJSONArray("recharge_config");
        if (jsonList != null) {
            ArrayList<RechargeConfig.Option> configItems = new ArrayList<RechargeConfig.Option>();
            for (int i = 0; i < jsonList.length(); i++) {
                RechargeConfig.Option item = new RechargeConfig.Option();
                JSONObject jSONObject2 = jsonList.optJSONObject(i);
                // A non-object element still contributes an Option left at its defaults, so the
                // option list is as long as the array.
                if (jSONObject2 != null) {
                    // Only "default" equal to 1 preselects the option. "num" becomes the minutes
                    // and reads as 0 when missing.
                    item.setChecked(jSONObject2.optInt("default") == 1);
                    item.setMinutes(jSONObject2.optInt("num"));
                }
                configItems.add(item);
            }
            config.setItems(configItems);
        }
        return config;
    }
}
