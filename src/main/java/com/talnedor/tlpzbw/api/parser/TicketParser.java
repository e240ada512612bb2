/*
 * Extracts the required "ticket" string from a JSON object and wraps it in a ParamRequest named
 * ticket.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ParamRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketParser extends JsonParser {
	
	@Override
	public Object parse (String json) throws JSONException {
		return parseTicket(json);
	}

	public ParamRequest parseTicket(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		// getString throws JSONException when the key is missing.
		ParamRequest ticket = new ParamRequest("ticket", data.getString("ticket"));
		return ticket;
	}
	
}
