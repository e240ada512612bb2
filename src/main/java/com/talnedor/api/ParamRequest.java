package com.talnedor.api;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器的参数
 */
public class ParamRequest implements ApiModel {

	/**
	 * Created by the first addParam, so getParams returns null when no parameter was ever added.
	 */
	private HashMap<String, String> params = null;
	private String body;// 内容
	private JSONObject json;

	/**
	 * 默认构造函数
	 */
	public ParamRequest() {
	}

	/**
	 * 构造主体
	 * 
	 * @param body
	 *            主体
	 */
	public ParamRequest(String body) {
		this.body = body;
	}

	/**
	 * 构造参数
	 * 
	 * @param name
	 *            参数名
	 * @param value
	 *            参数值
	 */
	public ParamRequest(String name, String value) {
		addParam(name, value);
	}

	/**
	 * 获取主体
	 * @return 主体
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 获取 JSON
	 * @return JSON 对象
	 */
	public JSONObject getJson() {
		return json;
	}

	/**
	 * 设置 JSON 对象
	 * 
	 * @param json 对象
	 */
	public void setJson(JSONObject json) {
		this.json = json;
	}

	/**
	 * 添加参数
	 * 
	 * @param name
	 *            参数名
	 * @param value
	 *            参数值
	 */
	public void addParam(String name, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// A repeated name replaces the earlier value; HashMap keeps no insertion order.
		params.put(name, value);
	}

	/**
	 * 获取参数值
	 * 
	 * @param name
	 *            参数名
	 * @return 参数值或null
	 */
	public String getParam(String name) {
		return (params == null) ? null : params.get(name);
	}

	/**
	 * 获取参数列表
	 * 
	 * @return 参数列表
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * 解析主体对象
	 * 
	 * @return JSONObject
	 */
	public JSONObject parseBody() {
		try {
			// Malformed JSON gives an empty object instead of throwing, so callers cannot tell it
			// from a body of "{}".
			return new JSONObject(body);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
