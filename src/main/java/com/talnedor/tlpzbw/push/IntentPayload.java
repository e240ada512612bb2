/*
 * Carries what a type-7 push needs to build a broadcast Intent.
 * PushMessageParser.parseIntentPayload fills it, and PushBroadcastAction sets the Intent action
 * and sends the result.
 */
package com.talnedor.tlpzbw.push;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IntentPayload implements Serializable {

	private static final long serialVersionUID = -7997914038638773470L;
	/**
	 * PushBroadcastAction sends a broadcast only when this is 0.
	 */
	private int operation;
	private String action;
	private String service;
	private String activity;
	private HashMap<String, Object> extras;
	
	public int getOperation() {
		return operation;
	}
	public void setOperation(int operation) {
		this.operation = operation;
	}
	public void setExtras(HashMap<String, Object> extras) {
		this.extras = extras;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returns null when action is empty. Otherwise the action string is stored as the "action"
	 * extra, not as the Intent action. Only Integer, String and Long values are copied from
	 * extras, and other value types are skipped.
	 */
	public Intent createIntent(){
		Intent ret = null;
		if (!TextUtils.isEmpty(action)) {
			ret = new Intent();
			ret.putExtra("action", action);
			if (extras != null) {
				for (Map.Entry<String, Object> entry : extras.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();

					if (value instanceof Integer) {
						ret.putExtra(key, (Integer) value);
					} else if (value instanceof String) {
						ret.putExtra(key, (String) value);
					} else if (value instanceof Long) {
						ret.putExtra(key, (Long) value);
					}
				}
			}
		}
		
		return ret;
	}
}
