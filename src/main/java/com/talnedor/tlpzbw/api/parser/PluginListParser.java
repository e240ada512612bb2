/*
 * Builds a PluginList from a top-level JSON array, turning each object into an ApkInfo and adding
 * it through addPlugin in array order.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PluginList;
import com.talnedor.app.entity.ApkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array of plugin entries.
 */
public class PluginListParser extends JsonParser {
	@Override
	public Object parse(String content) throws JSONException {
		return parsePluginList(content);
	}

	/**
	 * Uses strict getters, unlike the opt-based parsers beside it. An element that is not an
	 * object, or that lacks name, desc, package, url or a version convertible to int, throws
	 * JSONException and aborts the whole list.
	 */
	public PluginList parsePluginList(String content) throws JSONException {
		PluginList clg = new PluginList();

		JSONArray pluginArray = new JSONArray(content);
		JSONObject pluginObject;
		ApkInfo pluginInfo;
		for (int i = 0; i < pluginArray.length(); i++) {
			pluginObject = pluginArray.getJSONObject(i);
			pluginInfo = new ApkInfo();
			pluginInfo.setName(pluginObject.getString("name"));
			pluginInfo.setDesc(pluginObject.getString("desc"));
			pluginInfo.setPackageName(pluginObject.getString("package"));
			pluginInfo.setVersion(pluginObject.getInt("version"));
			pluginInfo.setUrl(pluginObject.getString("url"));
			clg.addPlugin(pluginInfo);
		}

		return clg;
	}
}
