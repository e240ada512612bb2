/*
 * Reads one address object into an Event; beyond the fields the list parser copies it also copies
 * "shippingFare" and "tip", and parse delegates to parseAddress.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Event;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseAddress(json);
	}

	public Event parseAddress(String json) throws JSONException {
		Event address=new Event();
		JSONObject jAddress=new JSONObject(json);
		address.setId(jAddress.optInt("id"));
		address.setCity(jAddress.optString("province"));
		address.setRegion(jAddress.optString("city"));
		address.setCapacity(jAddress.optInt("cityId"));
		address.setType(jAddress.optInt("countyId"));
		address.setCounty(jAddress.optString("county"));
		address.setStartDate(jAddress.optString("address"));
		address.setEndDate(jAddress.optString("name"));
		address.setNote(jAddress.optString("phone"));
		address.setMaxCount(jAddress.optInt("addressType"));
		// optDouble gives NaN, not 0, when "shippingFare" is absent or not numeric, so code
		// reading the price should expect NaN.
		address.setPrice(jAddress.optDouble("shippingFare"));
		address.setImageUrl(jAddress.optString("tip"));
		address.setTitle(jAddress.optString("secondPhone"));
		return address;
	}
}
