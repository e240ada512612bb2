package com.talnedor.app.entity;

import com.talnedor.api.ParamRequest;

/**
 * 事件消息的辅助方法
 */
public class EntityHelper {

	public static boolean nameEquals(ParamRequest request, String name) {
		return request != null && name != null && name.equals(request.getBody());
	}
}
