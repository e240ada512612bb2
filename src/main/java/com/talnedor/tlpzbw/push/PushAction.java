/*
 * Base of the push actions. It holds the fields parsed from a push message, performs the default
 * step of opening the activity named by activityName, and gives subclasses notification helpers
 * and a completion callback. Callers set a CompletionListener and then call perform with a
 * Context. perform stores the context before createIntent or the notify helpers read it, then
 * calls notifyFinished. Instances are Serializable so they can ride in Intent extras, as
 * ServiceAction and DialogInfo use them.
 */
package com.talnedor.tlpzbw.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.SplashActivity;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;

public class PushAction implements Serializable {
	private static final long serialVersionUID = 4330282650811687725L;
	/**
	 * conditionType and conditionValue are filled from the "oper" and "ver" keys, and
	 * matchesCondition compares them with a version passed in.
	 */
	private int conditionType = 0;
	private int conditionValue;
	private int type = 0;
	/**
	 * 0 suppresses every notification, 1 adds the default sound, and any other value uses the
	 * default lights.
	 */
	private int alertMode = 0;
	private String message;
	private String activityName;
	private Object payload;
	/**
	 * Filled from a numeric "id" key, and WebUrlAction saves it when it is nonzero. The system
	 * notification id used below is always 1, not this value.
	 */
	private int notificationId;
	private String uri;
	/**
	 * Set at run time through perform, setContext and setListener, never parsed from the message.
	 */
	private Context context;
	private CompletionListener listener;
	/**
	 * PushBroadcastAction forwards this as the "fromNotify" extra.
	 */
	private boolean fromNotify;

	public boolean getFromNotify() {
		return fromNotify;
	}

	public void setFromNotify(boolean fromNotify) {
		this.fromNotify = fromNotify;
	}

	public int getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(int conditionValue) {
		this.conditionValue = conditionValue;
	}

	public int getConditionType() {
		return conditionType;
	}

	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}

	public PushAction(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getAlertMode() {
		return alertMode;
	}

	public void setAlertMode(int alertMode) {
		this.alertMode = alertMode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Context getContext() {
		return context;
	}

	// conditionType: 0 always, 1 equal to, 2 greater than, 3 less than the given version
	public boolean matchesCondition(int currentVersion) {
		// An unknown conditionType never matches. For example, conditionType 2 with conditionValue
		// 30 matches currentVersion 25 because 30 > 25, but does not match 30 or 31.
		boolean ret = false;
		switch (conditionType) {
		case 0:
			ret = true;
			break;
		case 1:
			if (conditionValue == currentVersion) {
				ret = true;
			}
			break;
		case 2:
			if (conditionValue > currentVersion) {
				ret = true;
			}
			break;
		case 3:
			if (conditionValue < currentVersion) {
				ret = true;
			}
			break;
		}
		return ret;
	}

	public void perform(Context context) {
		// the message center is not opened again while it is already active
		if (!TextUtils.isEmpty(activityName)
				&& activityName.equals("MessageCenterActivity")
				&& (MyApplication.getInstance().messageCenterVisible || MyApplication.testFlag)) {
			notifyFinished();
		} else {
			// Stored before createIntent, which reads the package name from it.
			this.context = context;
			Intent actIntent = createIntent();
			if (actIntent != null) {
				actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(actIntent);
			}
			notifyFinished();
		}
	}

	/**
	 * Returns null when activityName is empty. Otherwise it loads the class named by the package
	 * name, ".", and activityName, so package "a.b" with "MessageCenterActivity" gives
	 * "a.b.MessageCenterActivity", and it falls back to SplashActivity when no such class exists.
	 * A String payload, which type-0 messages carry, is passed as the "pushExtra" extra.
	 */
	public Intent createIntent() {
		if (TextUtils.isEmpty(activityName)) {
			return null;
		}

		Class<?> targetActivity = null;
		try {
			String className = context.getPackageName() + "." + activityName;
			targetActivity = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			targetActivity = SplashActivity.class;
		}
		if (targetActivity != null) {
			Intent intent = new Intent(context, targetActivity);

			if (payload instanceof String)
				intent.putExtra("pushExtra", (String) payload);
			return intent;
		}

		return new Intent();
	}

	public void setListener(CompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * Each perform calls this when its work ends, including from download callbacks, so the
	 * listener can go on. Without a listener it does nothing.
	 */
	protected void notifyFinished() {
		if (listener != null) {
			listener.onComplete();
		}
	}

	public void setActivityName(String activity) {
		// null is stored as "", so createIntent and perform need only an isEmpty check.
		if (null == activity) {
			this.activityName = "";
		} else {
			this.activityName = activity;
		}
	}

	public String getActivityName() {
		return this.activityName;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Wraps srvIntent in a service PendingIntent and posts it, so nothing runs until the
	 * notification is tapped. alertMode 0 returns before anything is created.
	 */
	public void notifyWithService(Intent srvIntent, int alertMode,
			String message) {
		if (alertMode == 0) {
			return;
		}

		Context ctx = context;
		// The VdsAgent calls get the same arguments, and afterwards the result, as the real
		// PendingIntent call, so they must change together with it.
		VdsAgent.onPendingIntentGetServiceBefore(ctx,
				1, srvIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Request code 1 with FLAG_UPDATE_CURRENT makes a later matching PendingIntent reuse this
		// one and replace its extras.
		PendingIntent pIntent = PendingIntent.getService(ctx, 1, srvIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		VdsAgent.onPendingIntentGetServiceAfter(ctx, 1, srvIntent,
				PendingIntent.FLAG_UPDATE_CURRENT, pIntent);
		showNotification(pIntent, alertMode, message);
	}

	public void notifyWithActivity(Intent actIntent, int alertMode,
			String message) {
		if (alertMode == 0) {
			return;
		}
		Context ctx = context;

		VdsAgent
				.onPendingIntentGetActivityShortBefore(ctx, 1, actIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 1, actIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		VdsAgent.onPendingIntentGetActivityShortAfter(ctx, 1,
				actIntent, PendingIntent.FLAG_UPDATE_CURRENT, pIntent);
		showNotification(pIntent, alertMode, message);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(PendingIntent pIntent, int alertMode,
			String message) {
		if (alertMode == 0) {
			return;
		}
		// The title is a fixed string, and message serves as both the text and the ticker.
		Notification.Builder builder = CommonUtils.buildNotification(context, "塔罗牌占卜屋",
				message, true, pIntent);
		if (alertMode == 1) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		builder.setTicker(message);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification is the deprecated builder call, which is why this method carries
		// @SuppressWarnings.
		Notification nofi = builder.getNotification();
		// Because the id is always 1, each new push notification replaces the one shown before it.
		notificationManager.notify(1, nofi);
		VdsAgent.onNotify(notificationManager, 1, nofi);
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public interface CompletionListener {
		void onComplete();
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
