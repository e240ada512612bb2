/*
 * Turns a JSON response holding a "consignees" array into an AddressCollection, with one Event
 * built per array element; parse just delegates to parseAddressList.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.AddressCollection;
import com.talnedor.app.entity.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseAddressList(json);
	}

	public AddressCollection parseAddressList(String json)
			throws JSONException {
		AddressCollection addresses=new AddressCollection();
		JSONObject jsonObject=new JSONObject(json);
		// Without a "consignees" key the result is an empty collection, not an exception, though
		// malformed JSON still throws from the JSONObject constructor.
		if (jsonObject.has("consignees")) {
			JSONArray jsonArray=jsonObject.getJSONArray("consignees");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jAddress=jsonArray.getJSONObject(i);
				Event address=new Event();
				// opt getters fill a missing key with 0 or an empty string, so partial entries are
				// kept; getJSONObject above still throws if an element is not an object.
				address.setId(jAddress.optInt("id"));
				address.setCity(jAddress.optString("province"));
				address.setRegion(jAddress.optString("city"));
				address.setCapacity(jAddress.optInt("cityId"));
				address.setType(jAddress.optInt("countyId"));
				address.setCounty(jAddress.optString("county"));
				address.setNote(jAddress.optString("phone"));
				address.setEndDate(jAddress.optString("name"));
				address.setStartDate(jAddress.optString("address"));
				address.setSummary(jAddress.optString("coord"));
				address.setMaxCount(jAddress.optInt("addressType"));
				address.setTitle(jAddress.optString("secondPhone"));
				addresses.add(address);
			}
		}
		return addresses;
	}
}
