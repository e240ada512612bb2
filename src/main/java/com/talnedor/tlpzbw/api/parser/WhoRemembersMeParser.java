/*
 * Parses a "who remembers me" response into a RememberList holding share and instruction links and
 * one Match per "items" element. Each Match has a partner Person built by parseBirthInfo. Unlike
 * the other sections, the users list is set on every call.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.RememberList;
import com.talnedor.app.entity.Match;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoRemembersMeParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseWhoRemembersMe(json);
	}

	public RememberList parseWhoRemembersMe(String json) throws JSONException {
		RememberList resp = new RememberList();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject myObject;
		Match participation;

		// The share title and URL are set only when "shareParams" is an object. Otherwise they
		// stay unset.
		myObject = jsonObject.optJSONObject("shareParams");
		if (myObject != null) {
			resp.setShareTitle(myObject.optString("title"));
			resp.setShareUrl(myObject.optString("url"));
		}

		myObject = jsonObject.optJSONObject("instructionParams");
		if (myObject != null) {
			resp.setInstructionUrl(myObject.optString("url"));
		}

		JSONArray participations = jsonObject.optJSONArray("items");
		// Users are always set, as an empty list when "items" is missing or empty.
		ArrayList<Match> registrations = new ArrayList<Match>();
		if (participations != null && participations.length() > 0) {
			for (int i = 0; i < participations.length(); i++) {
				participation = new Match();
				// A non-object element still adds a blank Match, so the user count always equals
				// the array length.
				myObject = participations.optJSONObject(i);
				if (myObject != null) {
					participation.setId(myObject.optInt("userId"));
					participation.setAvatar(myObject.optString("avatar"));
					// "astro" and "gender" are stored as index values.
					participation.setZodiacIndex(myObject.optInt("astro"));
					participation.setGenderIndex(myObject.optInt("gender"));
					participation.setPhone(myObject.optString("phone"));
					// parseBirthInfo never returns null, so every filled Match gets a partner,
					// which is blank when "birthInfo" is missing.
					participation.setPartner(parseBirthInfo(myObject.optJSONObject("birthInfo")));
				}
				registrations.add(participation);
			}
		}
		resp.setUsers(registrations);
		return resp;
	}

	private Person parseBirthInfo(JSONObject json) {
		Person result = new Person();
		if (json != null) {
			// Uses the same key-to-setter mapping as the birthday entries in BackupParser, so
			// Persons from either source can be read the same way.
			result.setLinkUrl(json.optString("avatar"));
			result.setTitle(json.optString("name"));
			result.setState(json.optInt("gender"));
			result.setSingleFileUrl(json.optString("phone"));
			result.setCreatedAt(json.optInt("birth_y"));
			result.setBirthMonth(json.optInt("birth_m"));
			result.setBirthDay(json.optInt("birth_d"));
			result.setUpdatedAt(json.optInt("birth_is_lunar"));
		}
		return result;
	}
}
