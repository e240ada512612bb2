/*
 * Schedules the next reminder for the AlarmService. If today's reminder minute has passed and
 * today's date is not yet recorded as reminded, it also starts the service at once. The next alarm
 * time comes from the stored alarm events: after sorting, it takes the first event that is not in
 * the already-handled list and not yet past, and turns its seconds timestamp into milliseconds for
 * AlarmManager. Both the immediate start and the scheduled alarm carry type id 257 in the "typeID"
 * extra.
 */
package com.talnedor.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talnedor.api.ItemsParser;
import com.talnedor.app.entity.AlarmEvent;
import com.talnedor.app.entity.PeopleGroup;
import com.talnedor.tlpzbw.service.AlarmService;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class BirthdayAlarm {
    /**
     * Builds the service PendingIntent with a request code equal to id. With FLAG_UPDATE_CURRENT,
     * a second call for the same id reuses the same PendingIntent and updates its extras, so
     * AlarmManager.set replaces the earlier alarm instead of adding another. The agent calls
     * before and after only wrap the lookup.
     */
    private static PendingIntent getServicePendingIntent(Context context, int id) {
        Intent intent = buildAlarmIntent(context, id);
        VdsAgent.onPendingIntentGetServiceBefore(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
        return pendingIntent;
    }

    private static Intent buildAlarmIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("typeID", id);
        return intent;
    }

    public static void setBirthdaysAlarm(Context context) {
        int alarmTime = AppPrefs.getNoticeTime(context);
        Calendar todayAlarmTime = Calendar.getInstance();
        // Minutes since midnight, the same unit as the notice time. For example, 10:30 gives 630,
        // so a notice time of 540 (9:00) counts as already passed.
        int nowPeriod = todayAlarmTime.get(Calendar.HOUR_OF_DAY) * 60 + todayAlarmTime.get(Calendar.MINUTE);
        // 当天的提醒时间
        todayAlarmTime.set(Calendar.HOUR_OF_DAY, alarmTime / 60);
        todayAlarmTime.set(Calendar.MINUTE, alarmTime % 60);
        todayAlarmTime.set(Calendar.SECOND, 0);
        if (alarmTime <= nowPeriod) {
            // 今天的提醒时间已过且今天尚未提醒，立即启动提醒服务
            if (!StringUtils.formatDate(todayAlarmTime.getTime()).equals(AppPrefs.getTodayDate(context))) {
                try {
                    Intent alarmIntent = buildAlarmIntent(context, 257);
                    context.startService(alarmIntent);
                } catch (Exception e) {
                }

            }
            todayAlarmTime.add(Calendar.DATE, 1);

        }
        try {
            ItemsParser itemParser = new ItemsParser();
            PeopleGroup pg = itemParser.parseItems(AppPrefs.getAlarmEvents());
            if (pg == null) {
                return;
            }
            ArrayList<AlarmEvent> acs = pg.getPeople();
            Collections.sort(acs);
            ArrayList<String> alreadyEvents = AppPrefs.getAlreadyEvents();
            long nextAlarmTime = 0;
            for (AlarmEvent a : acs) {
                // Event timestamps are in seconds, hence the current millis divided by 1000. An
                // event at exactly the current second still qualifies. If no event qualifies,
                // nextAlarmTime stays 0.
                if (!alreadyEvents.contains(a.getId()) && a.getTimestamp() >= System.currentTimeMillis() / 1000) {
                    nextAlarmTime = a.getTimestamp();
                    break;
                }
            }
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime * 1000, getServicePendingIntent(context, 257));
            Log.e("alarmSystem", "setBirthdaysAlarm:nextAlarmTime: " + nextAlarmTime);
        } catch (Exception e) {
            Log.e("alarmSystem", "setBirthdaysAlarm failed", e);
        }


    }
}
