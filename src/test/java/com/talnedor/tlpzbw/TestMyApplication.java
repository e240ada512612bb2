package com.talnedor.tlpzbw;

import com.talnedor.app.http.RequestManager;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.reminder.dao.ReminderDatabaseHelper;
import com.talnedor.reminder.dao.WikiDatabase;
import com.talnedor.reminder.dao.WikiDatabaseHelper;
import com.talnedor.reminder.dao.CityDatabase;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric creates this (MyApplication's "Test" name) instead of MyApplication for every test. All test classes
 * share one JVM, so static state that a real process starts afresh is cleared here before the app starts again.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		// ButterKnife's click debounce re-enables itself through a posted runnable; a test that ends before the
		// looper runs it would leave every @OnClick of later tests disabled.
		set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		// the reminder store keeps the database of the test that first opened it
		set(ReminderDao.class, "instance", null);
		set(ReminderDatabaseHelper.class, "instance", null);
		set(WikiDatabase.class, "instance", null);
		set(WikiDatabaseHelper.class, "instance", null);
		set(CityDatabase.class, "instance", null);
		// the HTTP client carries the token (OI-AUTH) of the test that built it
		set(RequestManager.class, "instance", null);
		// the event bus still reaches the screens earlier tests left open, whose receivers are gone
		try {
			Field bus = LiveEventBus.class.getDeclaredField("bus");
			bus.setAccessible(true);
			((Map<?, ?>) bus.get(LiveEventBus.get())).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	static void set(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
