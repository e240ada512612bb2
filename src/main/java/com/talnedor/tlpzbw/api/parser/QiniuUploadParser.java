/*
 * Reads an upload result object into a QiniuUploadResp: base URL, key, URL, width, height, stored
 * path and orientation. parse delegates to parseUploadResult. Every read is optional, so missing
 * keys give empty strings or 0 instead of failing.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.QiniuUploadResp;

import org.json.JSONObject;

public class QiniuUploadParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseUploadResult(json);
	}

	public QiniuUploadResp parseUploadResult(String json) throws JSONException {
		QiniuUploadResp info = new QiniuUploadResp();

		JSONObject object=new JSONObject(json);
		info.setBaseUrl(object.optString("base_url")); //base_url
		info.setKey(object.optString("key"));
		info.setUrl(object.optString("url"));
		info.setWidth(object.optInt("width")); //图像宽度
		info.setHeight(object.optInt("height")); //图像高度

		info.setPath(object.optString("path")); //上传成功后的文件路径
		info.setOrientation(object.optString("orientation"));

		return info;
	}
}
