/*
 * Turns a share JSON object into ShareParams; parse simply delegates to parseShareInfo.
 */
package com.talnedor.api;

import org.json.JSONException;

import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.ShareParams;

/**
 * 分享参数解析器<br>
 */
public class ShareInfoParser extends JsonParser {

	@Override
	public Object parse(String content) throws JSONException {
		return parseShareInfo(content);
	}

	/**
	 * 解析详情
	 * 
	 * @param content
	 *            内容
	 * @return ShareParams
	 */
	public ShareParams parseShareInfo(String content) throws JSONException {
		// Malformed or non-object text throws JSONException here; after that, missing keys read as
		// empty strings and a missing expireAt reads as 0.
		JSONObject jobj = new JSONObject(content);
		ShareParams info = new ShareParams();
		info.setTips(jobj.optString("shareTips"));
		info.setUrl(jobj.optString("shareUrl"));
		info.setTitle(jobj.optString("shareTitle"));
		info.setThumbUrl(jobj.optString("shareThumbUrl"));
		info.setExpireAt(jobj.optLong("expireAt"));

		return info;
	}

}
