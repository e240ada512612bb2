package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;

import com.talnedor.backend.Backend;
import com.talnedor.reminder.dao.ReminderDaoTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Birthdays read from the phone calendar are offered for import, one per person. */
@RunWith(RobolectricTestRunner.class)
public class ImportFromCalendarActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The phone's calendar: a few events, answering the title LIKE query as the calendar provider does. */
	public static class PhoneCalendar extends Screens.QueryOnlyProvider {
		static final Object[][] EVENTS = {
				{ "小明生日", new GregorianCalendar(1995, 2, 8).getTimeInMillis() },
				{ "开会", new GregorianCalendar(2024, 5, 1).getTimeInMillis() },
				{ "Alice's birthday", new GregorianCalendar(1990, 6, 1).getTimeInMillis() },
				{ "小明生日", new GregorianCalendar(1996, 2, 8).getTimeInMillis() } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] e : EVENTS) {
				String title = ((String) e[0]).toLowerCase();
				for (String like : args) {
					if (title.contains(like.replace("%", ""))) {
						cursor.newRow().add(CalendarContract.Events.TITLE, e[0])
								.add(CalendarContract.Events.DTSTART, e[1])
								.add(CalendarContract.Events.ALL_DAY, e.length > 2 ? e[2] : 0);
						break;
					}
				}
			}
			return cursor;
		}
	}

	@Test
	public void calendarBirthdaysAreListedOncePerPerson() throws Exception {
		// a friend already in the birthday store
		ReminderDaoTest.insert(ReminderDaoTest.freshStore(), 1, "老王", 10, 0, 1, "");
		Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);

		ImportFromCalendarActivity screen = Screens.start(ImportFromCalendarActivity.class);

		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("小明"));
		assertTrue(texts.toString(), texts.contains("Alice"));
		assertFalse(texts.toString(), texts.contains("开会"));
		assertEquals(2, ((android.widget.ListView) screen.findViewById(R.id.lv_friends)).getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.noLayout).getVisibility());
	}

	/** One all-day birthday, stored as the calendar provider stores all-day events: UTC midnight, ALL_DAY 1. */
	public static class AllDayCalendar extends Screens.QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			utc.clear();
			utc.set(1995, 2, 8);
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.newRow().add(CalendarContract.Events.TITLE, "小明生日")
					.add(CalendarContract.Events.DTSTART, utc.getTimeInMillis())
					.add(CalendarContract.Events.ALL_DAY, 1);
			return cursor;
		}
	}

	/** On a phone west of UTC, an all-day birthday on 1995-03-08 is offered with that day, not the day before. */
	@Test
	public void allDayBirthdayKeepsItsDayWestOfUtc() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Robolectric.setupContentProvider(AllDayCalendar.class, CalendarContract.AUTHORITY);

			ImportFromCalendarActivity screen = Screens.start(ImportFromCalendarActivity.class);

			List<String> texts = Screens.texts(screen);
			assertTrue(texts.toString(), texts.contains("小明"));
			assertTrue(texts.toString(), texts.contains("1995年03月08日"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	/** The reminder chosen on import, lunar only with the offered days (on the day, a day and a week before), goes up with the friend. */
	@Test
	public void chosenReminderGoesUpWithTheImportedFriend() throws Exception {
		ReminderDaoTest.freshStore();
		WalletTest.login("13800000000", "123456");
		Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
		ImportFromCalendarActivity screen = Screens.start(ImportFromCalendarActivity.class);

		((CheckBox) screen.findViewById(R.id.selectAll)).setChecked(true);
		shadowOf(screen).clickMenuItem(0);
		Screens.settle();
		Dialog remind = ShadowDialog.getLatestDialog();
		((CheckBox) remind.findViewById(R.id.remind_only_lunar)).setChecked(true);
		((CheckBox) remind.findViewById(R.id.remind_only_solar)).setChecked(false);
		remind.findViewById(R.id.save).performClick();
		Screens.settle();

		String saved = AnniversaryTest.serverBuddies("小明");
		assertTrue(saved, saved.contains("\"birth_is_lunar\":1") && saved.contains("\"remind_setting_days\":131"));
	}
}
