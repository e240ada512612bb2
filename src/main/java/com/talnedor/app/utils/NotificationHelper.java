/*
 * Builds and posts system notifications for alarm events, web alarms, server pushes and an ongoing
 * notice for today's birthday. The alarm and push methods read the stored ringtone from AppPrefs
 * and fall back to the platform default sound. Taps start InterlayerService or WebActionService
 * through a PendingIntent, except pushes, which open an activity. Each PendingIntent creation and
 * each notify call is wrapped in VdsAgent before and after calls that take the same arguments. The
 * ongoing notice uses one fixed id, which lets showBirthdayReminders replace it through
 * showOngoingNotification or remove it through cancelLongNotification.
 */
package com.talnedor.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.AlarmEvent;
import com.talnedor.app.entity.WebAlarm;
import com.talnedor.tlpzbw.service.InterlayerService;
import com.talnedor.tlpzbw.service.WebActionService;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 消息处理类
 */
public class NotificationHelper {
    static int TYPE_NONE;
    static int TYPE_SOUND = 1;
    static int TYPE_VIBRATE = 2;
    static int TYPE_BOTH = 3;
    static int TYPE_SILENT = 4;

    static String TAG = "NotificationHelper";

    /**
     * Fixed id of the ongoing birthday notice, shared by showBirthdayReminders,
     * showOngoingNotification and cancelLongNotification, so a new post replaces the old one.
     */
    static int LONG_NOTIFICATION_ID = 10100001;

    /**
     * Posts one reminder for an alarm event. Any exception, including a null nickname or ringtone
     * uri, is swallowed, so a failure shows nothing and logs nothing.
     */
    public static void showBirthdayNotification(AlarmEvent n, Context context) {
        try {
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif;
            Uri sound;

            RingtoneUtils.RingtoneInfo ringtoneInfo = AppPrefs.getRingtoneInfo(context);
            // The stored ringtone is used only when its uri is non-empty and it is a system tone,
            // the default tone, or exists() holds. Otherwise the platform default notification
            // sound is used.
            if (!ringtoneInfo.getUri().equals("") && (
                    RingtoneUtils.isSystem(ringtoneInfo) ||
                            RingtoneUtils.isDefault(ringtoneInfo) ||
                            ringtoneInfo.exists()
            )) {
                Uri uri = Uri.parse(ringtoneInfo.getUri());
                sound = uri;
            } else {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                sound = uri;
            }
            // A tap starts InterlayerService with the event's uri and phone number as extras.
            Intent startIntent = new Intent();
            startIntent.setClass(context, InterlayerService.class);
            startIntent.putExtra("uri", n.getUri());
            startIntent.putExtra("data", n.getPhone());
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The nickname hash is the request code, and FLAG_UPDATE_CURRENT is set, so a later
            // event with the same nickname overwrites the extras of the existing PendingIntent.
            int requestCode = n.getNickname().hashCode();
            VdsAgent.onPendingIntentGetServiceBefore(context, requestCode, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent = PendingIntent.getService(context, requestCode,
                    startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            VdsAgent.onPendingIntentGetServiceAfter(context, requestCode, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);

            // A vibration pattern alternates off and on durations, so eight 1000 ms entries give 1
            // s wait and 1 s buzz, four times over, about 8 s in all.
            long[] vibrates = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

            Notification.Builder mBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(n.getTitle())
                    .setContentText(n.getSubTitle())
                    .setAutoCancel(true).setContentIntent(pendingIntent);

            // vibrate, sound and defaults are set directly on the built Notification, so these
            // assignments must follow this call.
            notif = mBuilder.getNotification();
            // The vibration is applied only when isVibrate() is true.
            if (n.isVibrate())
                notif.vibrate = vibrates;

            if (n.isSound()) {
                // The chosen uri is used only when it has an authority and the stored tone is not
                // the silent one. Otherwise DEFAULT_SOUND is OR-ed into defaults and the system
                // default plays.
                if (sound.getAuthority() != null && (!RingtoneUtils.isSilent(ringtoneInfo))) {
                    notif.sound = sound;
                } else {
                    notif.defaults |= Notification.DEFAULT_SOUND;
                }
            } else {
                // Events without sound notify without sound.
                notif.sound = null;
            }
            // The same nickname hash also serves as the notification id, so a later event with the
            // same nickname replaces the earlier notice.
            int nid = n.getNickname().hashCode();
            mNM.notify(nid, notif);
            VdsAgent.onNotify(mNM, nid, notif);
        } catch (Exception ex) {
        }
    }

    /**
     * A null alarm posts nothing. This method has no catch, so exceptions reach the caller.
     */
    public static void showWebActionNotification(Context context, WebAlarm alarm) {
        if (null == alarm)
            return;
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mIntent = new Intent();
        mIntent.setClass(context, WebActionService.class);
        mIntent.putExtra("event", alarm.getEvent());
        mIntent.putExtra("url", alarm.getUri());
        // The id hash serves as both the request code and the notification id, so a second
        // notice for the same alarm replaces the first.
        int requestCode = alarm.getId().hashCode();
        VdsAgent.onPendingIntentGetServiceBefore(context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi = PendingIntent.getService(context,
                requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT, pi);
        // The title is a fixed string. The body comes from the alarm.
        Notification.Builder mNotification = CommonUtils.buildNotification(context, "塔罗牌占卜屋提醒您", alarm.getBody(), true, pi);
        //设置notification的图标
        mNotification.setSmallIcon(R.drawable.appicon);
        // Web alarms always vibrate with the same 8 s pattern and play the platform default sound.
        // The stored ringtone is ignored here.
        mNotification.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotification.setSound(sound);
        int nid = alarm.getId().hashCode();
        Notification n = mNotification.getNotification();
        mNM.notify(nid, n);
        VdsAgent.onNotify(mNM, nid, n);
    }

    /**
     * Keeps the ongoing notice in step with today's birthdays. It cancels the notice when the list
     * is null or empty, when the always-show preference is off, or when no birthday falls today.
     * Otherwise it shows one of today's birthday events.
     */
    public static void showBirthdayReminders(Context context, ArrayList<AlarmEvent> data) {
        boolean isCurrentAlways = AppPrefs.isNoticationCurrentAlways(context);
        Log.e(TAG, "showLongNotification: " + isCurrentAlways);
        if (data == null || data.size() == 0 || !isCurrentAlways) {
            Log.e(TAG, "showLongNotification: null");
            cancelLongNotification(context);
            return;
        } else {
            Log.e(TAG, "showLongNotification: size():" + data.size());
        }

        ArrayList<AlarmEvent> currentData = new ArrayList<>();

        // Only events whose category equals "birth" and which are today's birthday are kept. The
        // literal is on the left of equals, so a null category is skipped rather than throwing.
        for (AlarmEvent event : data) {
            if (!"birth".equals(event.getCategory())) {
                continue;
            }
            if (event.isBirthdayToday()) {
                Log.e(TAG, "showLongNotification: --->"+event.getTimestamp());
                currentData.add(event);
            }
        }

        Log.e(TAG, "showLongNotification: data.size()" + currentData.size());

        if (currentData.size() == 0) {
            Log.e(TAG, "showLongNotification: data is null dismiss");
            cancelLongNotification(context);
            return;
        }

        // Sorting uses AlarmEvent's own ordering, and only the first entry after sorting is
        // shown.
        Collections.sort(currentData);

        AlarmEvent target = currentData.get(0);

        // The event's name, not its title, becomes the notice title. Its uri is passed as the tap
        // payload.
        showOngoingNotification(context, target.getName(),
                target.getSubTitle(), target.getUri(), LONG_NOTIFICATION_ID);
    }

    /**
     * Removes the ongoing birthday notice by its fixed id. The platform does nothing if no notice
     * with that id is showing.
     */
    public static void cancelLongNotification(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(LONG_NOTIFICATION_ID);
    }

    /**
     * Posts an ongoing notice that the user cannot swipe away and that tapping does not cancel, so
     * it stays until it is cancelled by id. The id is also the PendingIntent request code, so a
     * call with the same id replaces both the notice and the tap extras.
     */
    public static void showOngoingNotification(Context context, String title, String text, String data, int id) {
        Log.e(TAG, "showLongNotification: ");
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent startIntent = new Intent();
        startIntent.setClass(context, InterlayerService.class);
        startIntent.putExtra("uri", data);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VdsAgent.onPendingIntentGetServiceBefore(context, id, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getService(context, id,
                startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, id, startIntent, PendingIntent.FLAG_UPDATE_CURRENT,
                pendingIntent);
        Notification.Builder mBuilder =
                new Notification.Builder(context)
                        .setSmallIcon(R.drawable.appicon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pendingIntent).setOngoing(true);
        Notification notif = mBuilder.getNotification();
        mNM.notify(id, notif);
        VdsAgent.onNotify(mNM, id, notif);
    }

    /**
     * Posts a push notice that opens an activity rather than a service. As in
     * showBirthdayNotification, any exception is swallowed.
     */
    public static void showPushNotification(Context context, String title, String text, String uri) {
        try {
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif;

            Uri sound;

            RingtoneUtils.RingtoneInfo ringtoneInfo = AppPrefs.getRingtoneInfo(context);
            if (!ringtoneInfo.getUri().equals("") && (
                    RingtoneUtils.isSystem(ringtoneInfo) ||
                            RingtoneUtils.isDefault(ringtoneInfo) ||
                            ringtoneInfo.exists())) {
                Uri uri1 = Uri.parse(ringtoneInfo.getUri());
                sound = uri1;
            } else {
                Uri uri1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                sound = uri1;
            }
            Intent startIntent = new Intent();
            // A given uri is opened by its data, with a leading "birthdayplus://" replaced by
            // "interlocution://". An empty uri opens MainFrameActivity at position 1 instead.
            if (StringUtils.isNotEmpty(uri)) {
                startIntent.setData(Uri.parse(uri.replaceFirst("^birthdayplus://", "interlocution://")));
            } else {
                startIntent.setClass(context, MainFrameActivity.class);
                startIntent.putExtra("position", 1);
            }
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 and the fixed notification id below make each push replace the
            // previous one, and FLAG_UPDATE_CURRENT puts in the newest intent.
            VdsAgent.onPendingIntentGetActivityShortBefore(context, 0, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            VdsAgent.onPendingIntentGetActivityShortAfter(context, 0, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);

            Notification.Builder mBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(title)
                    .setContentText(text).setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // Two entries: wait 1 s, then vibrate for 1 s.
            long[] vibrates = {1000, 1000};
            notif = mBuilder.getNotification();
            notif.vibrate = vibrates;
            int nid = 23842634;
            mNM.notify(nid, notif);
            VdsAgent.onNotify(mNM, nid, notif);
        } catch (Exception ex) {
        }
    }
}
