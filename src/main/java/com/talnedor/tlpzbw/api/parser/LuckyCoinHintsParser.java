/*
 * Builds a LuckyCoinHint from top-level "entrance" and "uri", from fields nested under main,
 * banner, sign and invite_items, and from the members of the "gong_ge" object, which become a list
 * of Tickets. Each nested block is read only when its key exists, and fields from a missing block
 * stay unset.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.LuckyCoinHint;
import com.talnedor.app.entity.Ticket;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyCoinHintsParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseLuckyCoinHints(json);
	}

	public LuckyCoinHint parseLuckyCoinHints(String json) throws JSONException {
		LuckyCoinHint contentDetail = new LuckyCoinHint();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject homeObject;
		JSONObject myObject;
		JSONObject inner;

		contentDetail.setEntrance(jsonObject.optString("entrance"));
		contentDetail.setUri(jsonObject.optString("uri"));
		if (jsonObject.has("main")) {
			myObject = jsonObject.optJSONObject("main");
			contentDetail.setMainTitle(myObject.optString("title"));
			// The sign and invite_items blocks are reached only through "banner". Without it, only
			// the main title is set.
			if (myObject.has("banner")) {
				homeObject = myObject.optJSONObject("banner");
				contentDetail.setInviteBannerUrl(homeObject.optString("invite_banner_url"));
				contentDetail.setInviteUri(homeObject.optString("invite_uri"));
				if (homeObject.has("sign")) {
					inner = homeObject.optJSONObject("sign");
					contentDetail.setSignBannerUrl(inner.optString("banner_url"));
					contentDetail.setSignTitle(inner.optString("str1"));
					contentDetail.setSignSubtitle(inner.optString("str2"));
				}
				if (homeObject.has("invite_items")) {
					inner = homeObject.optJSONObject("invite_items");
					contentDetail.setBackgroundImage(inner.optString("background_image"));
					contentDetail.setLogoImage(inner.optString("logo_image"));
					contentDetail.setActivityUrl(inner.optString("activity_url"));
				}
			}
		}
		if (jsonObject.has("gong_ge")) {
			JSONObject gongGeObject = jsonObject.optJSONObject("gong_ge");
			// Members are visited in the order keys() returns them. The member names are used only
			// for lookup and are not stored.
			Iterator<String> iterator = gongGeObject.keys();
			if (iterator != null) {
				ArrayList<Ticket> gongGeList = new ArrayList<Ticket>();
				Ticket gongGe;
				while (iterator.hasNext()) {
					// Each member value must be an object, or the reads below fail.
					homeObject = gongGeObject.optJSONObject(iterator.next());
					gongGe = new Ticket();
					// Icon goes to detail, title to name, uri to note and toast to summary.
					gongGe.setDetail(homeObject.optString("icon"));
					gongGe.setName(homeObject.optString("title"));
					gongGe.setNote(homeObject.optString("uri"));
					gongGe.setSummary(homeObject.optString("toast"));
					gongGeList.add(gongGe);
				}
				// An empty "gong_ge" object gives an empty list.
				contentDetail.setItems(gongGeList);
			}
		}
		return contentDetail;
	}

}
