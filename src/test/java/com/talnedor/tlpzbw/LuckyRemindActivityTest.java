package com.talnedor.tlpzbw;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.tlpzbw.service.RemindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily fortune reminder is switched on and off on its screen and kept in the prefs, and posted at its time. */
@RunWith(RobolectricTestRunner.class)
public class LuckyRemindActivityTest {

	@Test
	public void switchOnShowsTheTimeAndOffSaysNotOn() throws Exception {
		LuckyRemindActivity screen = Screens.start(LuckyRemindActivity.class);
		TextView time = (TextView) screen.findViewById(R.id.time);
		assertFalse(AppPrefs.isRemindMeLucky());
		assertEquals("未开启", time.getText().toString());

		screen.findViewById(R.id.toggle).performClick();
		Screens.settle();
		assertTrue(AppPrefs.isRemindMeLucky());
		int mins = AppPrefs.getRemindTime();
		assertEquals((mins / 60) + "时" + (mins % 60) + "分", time.getText().toString());

		screen.findViewById(R.id.toggle).performClick();
		Screens.settle();
		assertFalse(AppPrefs.isRemindMeLucky());
		assertEquals("未开启", time.getText().toString());
	}

	/** Switched on, the reminder service started with the app posts the reminder from the chosen minute on, not before. */
	@Test
	public void reminderStartedWithTheAppIsPostedAtTheChosenTimeNotBefore() throws Exception {
		Screens.start(LuckyRemindActivity.class).findViewById(R.id.toggle).performClick();
		Screens.start(SplashActivity.class);
		Intent started = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (RemindService.class.getName().equals(intent.getComponent().getClassName())) {
				started = intent;
			}
		}
		assertNotNull("RemindService not started", started);
		RemindService service = Robolectric.buildService(RemindService.class, started).create().get();
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

		// a time chosen ten minutes ahead, as the time picker keeps it
		AppPrefs.setRemindTime(minute + 10);
		service.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Screens.settle();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		AppPrefs.setRemindTime(minute - 5);
		service.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Screens.settle();
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals("嘿,进来看看今天运气咋样吧", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
