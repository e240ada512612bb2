package com.talnedor.app.utils;

import android.app.Activity;

/**
 * 提醒的排程：设置改变或签到后重新安排下一次生日提醒与签到提醒。
 */
public class CalendarHelper {

    public static void scheduleBirthdayReminders(Activity activity) {
        if (activity == null) {
            return;
        }
        AppPrefs.scheduleSignRemind();
        BirthdayAlarm.setBirthdaysAlarm(activity.getApplicationContext());
    }
}
