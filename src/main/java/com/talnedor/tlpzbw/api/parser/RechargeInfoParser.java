/*
 * Reads a recharge response into a RechargeInfo with its status, price, time, channel, message and
 * the list of recharge options from "recharge_config". parse delegates to parseRechargeInfo.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.RechargeConfig;
import com.talnedor.app.entity.RechargeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值信息分析器
 *
 */
public class RechargeInfoParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseRechargeInfo(json);
	}

	/**
	 * 解析充值接口
	 */
	public RechargeInfo parseRechargeInfo(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		RechargeInfo result = new RechargeInfo();
		result.setStatus(jsonData.optString("status"));
		result.setPrice(jsonData.optInt("price"));
		result.setTime(jsonData.optInt("time"));
		result.setChannel(jsonData.optString("channel"));
		result.setMsg(jsonData.optString("msg"));
		JSONArray items = jsonData.optJSONArray("recharge_config");
		if (items != null) {
			ArrayList<RechargeConfig.Option> prices = new ArrayList<RechargeConfig.Option>();
			for (int i = 0; i < items.length(); i++) {
				RechargeConfig.Option price = new RechargeConfig.Option();
				JSONObject item = items.optJSONObject(i);
				// A non-object entry still adds an Option with nothing set, so the list keeps one
				// option per array entry at the same index.
				if (item != null) {
					// Only a default value of 1 checks the option, and "num" is stored as the
					// minutes.
					price.setChecked(item.optInt("default") == 1);
					price.setMinutes(item.optInt("num"));
				}
				prices.add(price);
			}
			result.setPrices(prices);
		}
		return result;
	}

}
