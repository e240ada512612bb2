/*
 * Turns a push message JSON string into a ready PushAction. parse first reports any "extra.event"
 * analytics event, then creates the subclass for "type" through ActionFactory and copies the
 * common keys. It then builds the payload for that type from "extra" with a helper parser. Types 5
 * and 6 call parse again on nested JSON strings, so dialog buttons and service payloads are full
 * actions of their own. A JSONException thrown here makes parse return null, while a failing
 * nested parse only leaves that nested action null.
 */
package com.talnedor.tlpzbw.push;

import android.util.Log;

import com.talnedor.analytics.StatManager;
import com.talnedor.analytics.event.ActionEvent;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ApkInfo;
import com.talnedor.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser {

	
	public static PushAction parse(String message){
		PushAction action = null;
		try {
			 
			JSONObject root = new JSONObject(message); 
			JSONObject extra = root.optJSONObject("extra");
			if(extra != null){
				JSONObject event = extra.optJSONObject("event");
				if(event != null){
					// The event is recorded before the type is read, so it counts even when
					// building the action fails afterwards.
					reportEvent(event);
				}
			}
			// A missing or unknown "type" gives a base action of type 0.
			action = ActionFactory.create(root.optInt("type"));
			action.setActivityName(root.optString("activity"));
			 
			// "id" is used only when StringUtils.isNumeric accepts its text, and otherwise
			// notificationId stays 0.
			if(root.has("id")){
				String str = root.optString("id");
				if(StringUtils.isNumeric(str))
					action.setNotificationId(root.optInt("id"));
			}
			
			
			 
			action.setConditionType(root.optInt("oper"));
			 
			action.setConditionValue(root.optInt("ver"));
			 
			action.setAlertMode(root.optInt("alert"));
			
			action.setMessage(root.optString("msg")); 
			
			// The switch uses the action's type, not the message's, so an unknown type 9 has
			// already become 0 and gets the raw "extra" text as its payload.
			switch (action.getType()) {
			case 0:
				action.setPayload(root.optString("extra"));
				break;
			 
			case 1:
				// getJSONObject throws when "extra" is missing or is not an object, so such a
				// contact push makes parse return null.
				action.setPayload(parseContact(root.getJSONObject("extra")));
				break;

			case 2:
				 
				action.setPayload(parseWebPayload(root.optJSONObject("extra")));
				break;
				
			case 3:
				action.setPayload(parseDownloadInfo(root.optJSONObject("extra")));
				 
				break;
			case 4:
				action.setPayload(parseFileInfo(root.optJSONObject("extra")));
				 
				break;
				
			case 5:
				action.setPayload(parseDialogInfo(root.optJSONObject("extra")));
				 
				break;
				
			case 6:
				// The "extra" value is parsed as a full push message, which ServiceAction later
				// hands to ActionService. When that parse fails, the payload is null and
				// ServiceAction posts nothing.
				action.setPayload(parse(root.optString("extra")));
				 
				break;
				
			case 7:
				action.setPayload(parseIntentPayload(root.optJSONObject("extra")));
				 
				break;	
				
			case 8:
				 
				// Type 8 keeps no payload, and its URI string goes to setUri for UriAction.
				if(extra != null)
					action.setUri(extra.optString("uri"));
				break;
			default:
				break;
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
		
		return action;
		
	}
	
	/**
	 * Records an ActionEvent from name, category and params, timestamped now rather than from the
	 * message. category falls back to "push" when absent or empty. Each params value is turned
	 * into its string form, so {"n":3} gives "3".
	 */
	public static void reportEvent(JSONObject object) throws JSONException{
		if(null == object)
			return;
		Log.e("test:"+"推送统计：", object.toString());
		ActionEvent event = new ActionEvent();
		event.name = object.optString("name");
		event.time = StatHelper.nowTimestamp();
		event.category = object.optString("category", "push");
		if (StringUtils.isEmpty(event.category)) {
			event.category = "push";
		}
		JSONObject params = object.optJSONObject("params");
		
		if (params != null) {
			HashMap<String, String> p = new HashMap<String, String>();
			Iterator<?> iterator = params.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				p.put(key, String.valueOf(params.get(key)));
			}
			event.params = p;
			 
		}
		
		StatManager.getInstance().onEventRecord(MyApplication.getInstance().getApplicationContext(), event);
		
	}
	
	/**
	 * Maps contact keys onto Person setters whose names differ from the keys, such as "phone_num"
	 * to setSingleFileUrl and "email" to setNickname, so readers must use the matching getters.
	 * "local_id" is required, because getLong throws when it is missing.
	 */
	public static Person parseContact(JSONObject root) throws JSONException{
		Person buddy = new Person();
		 
		buddy.setTimestamp(root.getLong("local_id"));
		 
		buddy.setTitle(root.optString("name"));
		buddy.setState(root.optInt("gender"));
		buddy.setLinkUrl(root.optString("avatar"));
		buddy.setBirthYear(root.optInt("birth_y"));
		buddy.setBirthMonth(root.optInt("birth_m"));
		buddy.setBirthDay(root.optInt("birth_d"));
		buddy.setLunar(root.optInt("birth_is_lunar"));
		buddy.setSingleFileUrl(root.optString("phone_num"));
		buddy.setNickname(root.optString("email"));
		buddy.setDescription(root.optString("note"));
		buddy.setFlag(root.optInt("group_id"));
		buddy.setRemindSetting(root.optInt("remind_setting"));
		buddy.setRemindFlag(root.optInt("remind_flag"));
		buddy.setMediaUrl(root.optString("suid"));
		// "oper" becomes subType, which ContactAction matches against ReminderDao.OperType
		// ordinals.
		buddy.setSubType(root.optInt("oper"));
		
		return buddy;
	}
	
	public static WebPayload parseWebPayload(JSONObject root){
		WebPayload payload = new WebPayload();
		payload.setOpenMode(root.optInt("inter"));
		payload.setUrl(root.optString("url"));
		return payload;
	}
	
	public static ApkInfo parseFileInfo(JSONObject root){
		ApkInfo apkInfo = new ApkInfo();
		// "url" is the download address, while "changes" is stored through setUrl and shown by
		// ApkUpdateAction as dialog text.
		apkInfo.setDownloadUrl(root.optString("url"));
		apkInfo.setName(root.optString("name"));
		// 0 makes ApkUpdateAction only notify, and 1 makes it download.
		apkInfo.setType(root.optInt("type"));
		apkInfo.setDescription(root.optString("desp"));
		apkInfo.setUrl(root.optString("changes"));
		apkInfo.setPkgName(root.optString("pkgName"));
		apkInfo.setVer(root.optInt("ver"));
		
		return apkInfo;
	}
	
	public static DialogInfo parseDialogInfo(JSONObject root){
		DialogInfo dialog = new DialogInfo();
		dialog.setTitle(root.optString("title"));
		dialog.setContent(root.optString("content"));
		// Each button action is a nested push message string parsed recursively, and an absent key
		// leaves that action null.
		if(root.has("positiveAction"))
			dialog.setPositiveAction(parse(root.optString("positiveAction")));
		
		dialog.setPositiveName(root.optString("positiveName"));

		if (root.has("negativeAction"))
			dialog.setNegativeAction(parse(root.optString("negativeAction")));
		
		dialog.setNegativeName(root.optString("negativeName"));
		return dialog; 
	}
	
	public static DownloadInfo parseDownloadInfo(JSONObject root){
		DownloadInfo info = new DownloadInfo();
		// storageType 0 means an absolute path, and any other value means a path under external
		// storage.
		info.setStorageType(root.optInt("type"));
		info.setPath(root.optString("path"));
		info.setUrl(root.optString("url"));
		return info;
	}
	
	public static IntentPayload parseIntentPayload(JSONObject root){
		IntentPayload payload = new IntentPayload();
		payload.setAction(root.optString("action"));
		 
		payload.setActivity(root.optString("activity"));
		
		 
		// PushBroadcastAction sends a broadcast only when this is 0.
		payload.setOperation(root.optInt("oper"));
		payload.setService(root.optString("service"));
		HashMap<String, Object> extras = new HashMap<String, Object>();
		 
		JSONObject intent = root.optJSONObject("intent");
		 
		if(intent != null){
			 
			Iterator<?> iterator = intent.keys();
			while (iterator.hasNext()) {
				String key = String.valueOf(iterator.next());
				Object value = intent.opt(key);
				
				
				// Keeps Integer, String and Long values and turns nested objects and arrays into
				// JSON text. Other types, such as booleans, are dropped, in line with what
				// IntentPayload.createIntent copies.
				if (value instanceof Integer) {
					extras.put(key, value);
					 
				} else if (value instanceof String) {
					extras.put(key, value);
					 
				} else if (value instanceof Long) {
					extras.put(key, value);
					 
				} else if (value instanceof JSONObject
						|| value instanceof JSONArray) {
					extras.put(key, value.toString());
					 
				}

			}
			 
		}
		 
		payload.setExtras(extras);
		 
		return payload;
	}
	
	
}
