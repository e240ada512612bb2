package com.talnedor.tlpzbw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talnedor.api.ItemsParser;
import com.talnedor.app.entity.AlarmEvent;
import com.talnedor.app.entity.PeopleGroup;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.NotificationHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * BirthdayAlarm 的闹钟目标（extra "typeID"）：对已到提醒时间、还没提醒过的生日逐条发通知，
 * 记下已提醒的条目，并刷新常驻的“今日生日”通知。
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        try {
            PeopleGroup pg = new ItemsParser().parseItems(AppPrefs.getAlarmEvents());
            if (pg != null) {
                ArrayList<AlarmEvent> acs = pg.getPeople();
                ArrayList<String> already = AppPrefs.getAlreadyEvents();
                ArrayList<String> shown = new ArrayList<String>();
                long now = System.currentTimeMillis() / 1000;
                for (AlarmEvent a : acs) {
                    if (!already.contains(a.getId()) && a.getTimestamp() <= now) {
                        NotificationHelper.showBirthdayNotification(a, getApplicationContext());
                        shown.add(a.getId());
                    }
                }
                if (shown.size() > 0) {
                    AppPrefs.setAlreadyEvents(shown);
                }
                NotificationHelper.showBirthdayReminders(getApplicationContext(), acs);
            }
        } catch (Exception e) {
            Log.e("AlarmService", "Failed to process alarm events", e);
        }
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
