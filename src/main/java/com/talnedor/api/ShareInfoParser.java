package com.talnedor.api;

import org.json.JSONException;

import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.Notice2;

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
	 * @return Notice2
	 */
	public Notice2 parseShareInfo(String content) throws JSONException {
		// Malformed content throws JSONException from this constructor.
		JSONObject jobj = new JSONObject(content);
		Notice2 info = new Notice2();
		info.setTitle(jobj.optString("shareTips"));
		// "shareUrl" is stored as content and "shareTitle" as url; consumers must read them by
		// this mapping.
		info.setContent(jobj.optString("shareUrl"));
		info.setUrl(jobj.optString("shareTitle"));
		info.setImageUrl(jobj.optString("shareThumbUrl"));
		// A missing "expireAt" yields 0.
		info.setCreateTime(jobj.optLong("expireAt"));

		return info;
	}

}
