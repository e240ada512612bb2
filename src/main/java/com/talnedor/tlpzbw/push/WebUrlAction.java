/*
 * Opens a pushed web link. It records a "RemoteNotification" analytics event with type "url" and
 * saves the push id. It then starts either WebBrowserActivity or an ACTION_VIEW Intent, depending
 * on the open mode of the payload.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.app.utils.AppPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WebUrlAction extends PushAction {

	private static final long serialVersionUID = -5282846605164854059L;

	public WebUrlAction(int type) {
		super(type);
	}

	@Override
	public void perform(Context context) {
		
		setContext(context);
		 
		final WebPayload payload = (WebPayload) getPayload();
		
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("type", "url");
		MobclickAgent.onEvent(getContext(), "RemoteNotification", extras);
		// 0 means the message had no numeric "id", so no id is saved.
		if(getNotificationId() != 0){
			AppPrefs.setLastPushId(MyApplication.getInstance().getApplicationContext(), getNotificationId());
		}
		
		Intent intent;
		if (payload.getOpenMode() == 1) {
			 
			intent = new Intent(context, WebBrowserActivity.class);
			// The URL goes under "extra", and "style" 3 is passed unchanged to WebBrowserActivity.
			intent.putExtra("extra", payload.getUrl());
			intent.putExtra("style", 3); 

		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.getUrl()));
			 
		}
		
		// Both branches need this flag because the context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		notifyFinished();
	}
}
