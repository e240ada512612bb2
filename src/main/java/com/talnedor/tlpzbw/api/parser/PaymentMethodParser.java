/*
 * Reads a payment method response into a DomainAuthorization holding a top-level expiration time
 * and one MethodGrant per method. parse delegates to parsePaymentMethods.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.DomainAuthorization;
import com.talnedor.app.entity.MethodGrant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 支付网关分析器
 *
 */
public class PaymentMethodParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parsePaymentMethods(json);
	}

	/**
	 * 解析支付方法清单
	 */
	public DomainAuthorization parsePaymentMethods(String json) throws JSONException {
		DomainAuthorization result = new DomainAuthorization();
		JSONObject jsonData = new JSONObject(json);
		// The whole raw response is kept as rawJson, not a field taken from it.
		result.setRawJson(json);
		// A missing or non-numeric expirationTime gives 0. This value also serves as the fallback
		// for each method below.
		long defaultExpirationTime = jsonData.optLong("expirationTime");
		result.setExpirationTime(defaultExpirationTime);
		JSONArray methods = jsonData.optJSONArray("methods");
		if (methods != null) {
			ArrayList<MethodGrant> grants = new ArrayList<MethodGrant>();
			for (int i = 0; i < methods.length(); i++) {
				JSONObject method = methods.optJSONObject(i);
				MethodGrant grant = new MethodGrant();
				grant.setName(method.optString("name"));
				grant.setExpirationTime(method.optLong("expirationTime", 0));
				// A method whose own expiration is 0 or absent inherits the top-level one. For
				// example, a method with none under a top-level 1500 ends with 1500. A method that
				// explicitly sends 0 is treated the same way.
				if (grant.getExpirationTime() == 0) {
					grant.setExpirationTime(defaultExpirationTime);
				}
				grant.setWarnUser(method.optInt("warnUser") == 1);
				grant.setWarnMessage(method.optString("warnMessage"));
				grants.add(grant);
			}
			result.setMethods(grants);
		}
		return result;
	}

}
