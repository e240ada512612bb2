package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

/**
 * JSON解析器的抽象类
 * @param <T> 对应的数据类型
 */
public abstract class JsonParser<T> {

	/**
	 * 解析JSON字符串
	 * @param json JSON字符串
	 * @return 解析得到的对象
	 */
	public abstract T parse(String json) throws JSONException;

}
