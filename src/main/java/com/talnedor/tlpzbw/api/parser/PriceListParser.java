/*
 * Reads a price list response into a SingleChoice whose options are PriceOption entries, with the
 * response uri stored as its title. parse delegates to parsePriceList.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.SingleChoice;
import com.talnedor.app.entity.PriceOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格列表分析器
 *
 */
public class PriceListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parsePriceList(json);
	}

	/**
	 * 解析价格清单
	 */
	public SingleChoice parsePriceList(String json) throws JSONException {
		SingleChoice result = new SingleChoice();
		JSONObject jsonData = new JSONObject(json);
		result.setTitle(jsonData.optString("uri"));
		// Options are set only when "prices" exists, so a response without it leaves them unset
		// rather than empty.
		if (jsonData.has("prices")) {
			ArrayList<PriceOption> priceOptions = new ArrayList<PriceOption>();
			JSONArray items = jsonData.optJSONArray("prices");
			for (int i = 0; i < items.length(); i++) {
				PriceOption priceOption = new PriceOption();
				JSONObject item = items.optJSONObject(i);
				// Position holds the zero-based position in "prices", so the first option gets 0
				// whatever its content.
				priceOption.setPosition(i);
				// optDouble without a default gives NaN for a missing or non-numeric price.
				priceOption.setPrice(item.optDouble("price"));
				// Both flags count only the value 1 as true; 0, 2 or a missing key give false.
				priceOption.setChecked(item.optInt("is_default") == 1);
				priceOption.setRecommended(item.optInt("is_recommend") == 1);
				priceOption.setCouponId(item.optString("coupon_id"));
				priceOption.setExplain(item.optString("explain"));
				priceOptions.add(priceOption);
			}
			result.setOptions(priceOptions);
		}
		return result;
	}

}
