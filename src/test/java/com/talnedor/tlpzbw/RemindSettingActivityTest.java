package com.talnedor.tlpzbw;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.tlpzbw.service.AlarmService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend added by hand whose birthday is today is reminded once "我的设置" → "提醒设置" switches reminders on. */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void aBirthdayDueNowGivesAReminderNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// reminder time 00:00, so today's reminders are due already
		AppPrefs.setNoticeTime(app, 0);
		WalletTest.login("13800000000", "123456");
		SolarDate today = SolarDate.today();
		AddBirthActivityTest.addByHand("许晴川", 1992, today.getMonth(), today.getDay(), false);

		MySettingActivity settings = Screens.start(MySettingActivity.class);
		settings.findViewById(R.id.remindSetting).performClick();
		RemindSettingActivity remind = Screens.start(Screens.nextStarted(settings));
		remind.findViewById(R.id.tarotToggle).performClick();
		Screens.settle();

		Intent alarm = null;
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (AlarmService.class.getName().equals(started.getComponent().getClassName())) {
				alarm = started;
			}
		}
		assertNotNull(alarm);
		Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
		List<String> titles = new ArrayList<>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			titles.add(String.valueOf(shadowOf(n).getContentTitle()));
		}
		assertTrue(titles.toString(), titles.contains("许晴川的生日"));
	}
}
