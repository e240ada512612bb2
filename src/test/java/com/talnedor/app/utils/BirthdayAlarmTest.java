package com.talnedor.app.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnedor.tlpzbw.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The next birthday alarm is set from the stored events, and AlarmService notifies the due ones once. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayAlarmTest {

	private static String events(long now) {
		return "{\"items\":["
				+ "{\"id\":\"late\",\"title\":\"小红生日\",\"sub_title\":\"还有2小时\",\"cate\":\"birth\",\"timestamp\":" + (now + 7200) + "},"
				+ "{\"id\":\"due\",\"title\":\"小明生日\",\"sub_title\":\"今天\",\"cate\":\"birth\",\"timestamp\":" + (now - 60) + "},"
				+ "{\"id\":\"next\",\"title\":\"小刚生日\",\"sub_title\":\"1小时后\",\"cate\":\"birth\",\"timestamp\":" + (now + 3600) + "}]}";
	}

	@Test
	public void alarmIsSetForTheNextEventAndTheServiceNotifiesDueOnes() {
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis() / 1000;
		// notice time 23:59, so the service is not started at once; events as the server sync stores them
		app.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit().putInt("NoticeTime", 23 * 60 + 59).commit();
		app.getSharedPreferences("alarmEvents", Context.MODE_PRIVATE).edit().putString("events", events(now)).commit();
		AppPrefs.setAlreadyEvents(null);

		BirthdayAlarm.setBirthdaysAlarm(app);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals((now + 3600) * 1000, alarm.triggerAtTime);
		Intent target = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmService.class.getName(), target.getComponent().getClassName());

		Robolectric.buildService(AlarmService.class, target).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("小明生日", shadowOf(shown.get(0)).getContentTitle().toString());
		assertTrue(AppPrefs.getAlreadyEvents().contains("due"));
		assertFalse(AppPrefs.getAlreadyEvents().contains("next"));

		// a second run does not notify the same birthday again
		nm.cancelAll();
		Robolectric.buildService(AlarmService.class, target).create().startCommand(0, 2);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
