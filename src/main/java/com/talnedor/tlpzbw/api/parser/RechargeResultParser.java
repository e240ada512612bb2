/*
 * Parses the reply to a recharge request into a CallRequestResult. The result carries status,
 * channel, message, two tokens, wallet time and the same recharge option list the config parser
 * builds. parse delegates to parseRechargeResult.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.RechargeConfig;
import com.talnedor.app.entity.CallRequestResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResultParser extends JsonParser {


    @Override
    public Object parse(String response) throws JSONException {
        return parseRechargeResult(response);
    }

    /**
     * The item loop is the same as in RechargeConfigParser, but here it fills a CallRequestResult that also
     * carries status, channel, message, the two tokens and "wallet_time".
     */
    public CallRequestResult parseRechargeResult(String response) throws JSONException {
        // The null value is replaced before any use. The method either returns a filled result or
        // throws, starting with the JSONObject constructor if the input is malformed.
        CallRequestResult result = null;
        JSONObject jSONObject = new JSONObject(response);
        result = new CallRequestResult();
        result.setStatus(jSONObject.optInt("status"));
        result.setChannel(jSONObject.optString("channel"));
        result.setMsg(jSONObject.optString("msg"));

        result.setToken(jSONObject.optString("token"));
        result.setToToken(jSONObject.optString("to_token"));

        result.setWalletTime(jSONObject.optInt("wallet_time"));
        // If "recharge_config" is missing or not an array, setRechargeConfig is never called.
        JSONArray jsonList = jSONObject.optJSONArray("recharge_config");
        if (jsonList != null) {
            ArrayList<RechargeConfig.Option> configItems = new ArrayList<RechargeConfig.Option>();
            for (int i = 0; i < jsonList.length(); i++) {
                RechargeConfig.Option item = new RechargeConfig.Option();
                JSONObject itemJson = jsonList.optJSONObject(i);

                if (itemJson != null) {
                    item.setChecked(itemJson.optInt("default") == 1);
                    item.setMinutes(itemJson.optInt("num"));
                }
                // Each element produces one Option. For example, [ {"num":30,"default":1}, "x" ]
                // gives a checked 30-minute option followed by an unchecked option with 0 minutes.
                configItems.add(item);
            }
            result.setRechargeConfig(configItems);
        }
        return result;
    }
}
