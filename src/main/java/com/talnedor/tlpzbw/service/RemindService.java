/*
 * Keeps a receiver registered for the life of the service that listens for minute ticks, clock,
 * date and timezone changes, device unlock and package restarts. On each of these broadcasts it
 * checks whether the daily luck reminder is due. shouldRemind reads the on/off switch, the last
 * reminded day value and the target minute of day from AppPrefs. When the reminder is due, it
 * stores today's value first, so later broadcasts with the same value do nothing. showNotification
 * posts a notification with a fixed id that opens MainActivity. onDestroy requests a new start of
 * this service and then unregisters the receiver.
 */
package com.talnedor.tlpzbw.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.talnedor.tlpzbw.MainActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Calendar;

public class RemindService extends Service {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only fires while the service
     * exists.
     */
    BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (shouldRemind()) {
                showNotification();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute, and only to receivers registered in code like
        // this one.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        registerReceiver(timeReceiver, filter);
    }

    private boolean shouldRemind() {
        boolean remind = AppPrefs.isRemindMeLucky();
        if (!remind)
            return false;
        int today;
        Calendar now = Calendar.getInstance();
        // today is SolarDate's getDay value. A reminder is skipped whenever it equals the stored
        // last value.
        today = SolarDate.today().getDay();
        if (AppPrefs.getLastRemind() == today) {
            return false;
        } else {
            // Minutes since midnight: 08:15 gives 15 + 8*60 = 495.
            int minute = now.get(Calendar.MINUTE) + now.get(Calendar.HOUR_OF_DAY) * 60;
            int target = AppPrefs.getRemindTime();
            // The window runs from the target up to 30 minutes after it. With a target of 480,
            // minutes 480 to 510 remind, while 479 and 511 do not.
            if (minute >= target && minute - target <= 30) {
                // Stored before returning true, so the next tick within the window returns false.
                AppPrefs.setLastRemind(today);
                return true;
            }
        }
        return false;
    }

    private void showNotification() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.appicon);
        builder.setContentText("嘿,进来看看今天运气咋样吧");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context c = getApplicationContext();
        VdsAgent.onPendingIntentGetActivityShortBefore(c, 1, intent, 134217728);
        // Request code 1 and the flag value 134217728 are passed unchanged to both VdsAgent hooks
        // and to getActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 1, intent, 134217728);
        VdsAgent.onPendingIntentGetActivityShortAfter(c, 1, intent, 134217728, pendingIntent);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means each new reminder replaces the previous notification rather than adding
        // another.
        int id = 10086;
        notification = builder.getNotification();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, notification);
        VdsAgent.onNotify(notificationManager, id, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Starts a fresh instance as this one is destroyed, ignoring any exception. The
            // receiver is unregistered afterwards.
            Intent intent = new Intent(getApplicationContext(),
                    RemindService.class);
            startService(intent);
        } catch (Exception e) {
        }
        unregisterReceiver(timeReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
