/*
 * Handles the app's "com.talnedor.tlpzbw.action.PUSH" broadcast. It resolves the "compontentName"
 * extra into an activity or service class under the app package. If "fromNotify" is true it starts
 * that component right away. Otherwise it posts a notification whose tap starts the component,
 * with "msg" as text and "alert" choosing sound or lights. The "action" extra must be non-empty,
 * and its hash becomes the notification id.
 */
package com.talnedor.tlpzbw.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 推送消息处理代理的BroadcastReceiver
 *
 */
public class ProxyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // Broadcasts with any other action, or with no action, are ignored.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.talnedor.tlpzbw.action.PUSH")) {
            String action = intent.getStringExtra("action");
            // The action string supplies the notification id, so without it nothing is done.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(context.NOTIFICATION_SERVICE);
            String compontentName = intent.getStringExtra("compontentName");
            boolean fromNotify = intent.getBooleanExtra("fromNotify", false);
            if (TextUtils.isEmpty(compontentName)) {
                return;
            }
            boolean isActivity = true;
            Class claz = null;
            // The case-sensitive substring test matches both "Activity" and "activity", and is
            // checked before "ervice". For package "p" and name "XActivity", the class is
            // "p.XActivity"; a service name "YService" resolves to "p.service.YService".
            if (compontentName.contains("ctivity")) {
                try {
                    claz = Class.forName(context.getPackageName() + "." + compontentName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (compontentName.contains("ervice")) {
                try {
                    isActivity = false;
                    claz = Class.forName(context.getPackageName() + ".service." + compontentName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Names containing neither substring, or classes that do not exist, end handling here.
            if (claz == null) {
                return;
            }
            // The incoming intent is retargeted rather than copied, so all its extras reach the
            // started component.
            intent.setClass(context, claz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // When the push was already shown as a notification, the component starts immediately
            // and no second notification is posted.
            if (fromNotify) {
                if (isActivity) {
                    context.startActivity(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                // Request code 0 with FLAG_UPDATE_CURRENT means intents for the same target class
                // match one PendingIntent. A newer push overwrites its extras, so an older
                // notification opens with the latest data.
                PendingIntent pendingIntent;
                if (isActivity) {
                    VdsAgent.onPendingIntentGetActivityShortBefore(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    VdsAgent.onPendingIntentGetActivityShortAfter(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
                } else {
                    VdsAgent.onPendingIntentGetServiceBefore(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    pendingIntent = PendingIntent.getService(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    VdsAgent.onPendingIntentGetServiceAfter(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
                }
                String msg = intent
                        .getStringExtra("msg");
                // Alert 1 adds the default sound and 2 the default lights. Any other value,
                // including the default 0, adds neither.
                int alertType = intent.getIntExtra("alert", 0);
                Notification.Builder builder = CommonUtils.buildNotification(context, "塔罗牌占卜屋提醒",
                        msg, true, pendingIntent);
                if (alertType == 1) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                } else if (alertType == 2) {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
                // Notifications posted for the same action string replace each other, while
                // different actions normally stack side by side.
                int notificationId = action.hashCode();
                Notification notification = builder.getNotification();
                notificationManager.notify(notificationId, notification);
                VdsAgent.onNotify(notificationManager, notificationId, notification);
            }
        }
    }
}
