package com.talnedor.reminder.dao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnedor.app.entity.Person;
import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local birthday store: upcoming order, deleted and memorial rows, duplicates, group relations. */
@RunWith(RobolectricTestRunner.class)
public class ReminderDaoTest {

	private SQLiteDatabase db;

	@Before
	public void openStore() throws Exception {
		db = freshStore();
	}

	/** Each test has a fresh application and database file: drops the singletons bound to the last one. */
	public static SQLiteDatabase freshStore() throws Exception {
		for (Class<?> c : new Class<?>[] { ReminderDao.class, ReminderDatabaseHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		return ReminderDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** A row as the sync writes it, birthday in 1992 on the day that is `inDays` from today. */
	public static long insert(SQLiteDatabase db, long localId, String name, int inDays, int oper, int isBirthday, String phone) {
		SolarDate d = SolarDate.today().addDays(inDays);
		ContentValues cv = new ContentValues();
		cv.put("LOCALID", localId);
		cv.put("UUID", "u" + localId);
		cv.put("NAME", name);
		cv.put("YEAR", inDays < 0 ? 0 : 1992);
		cv.put("MONTH", inDays < 0 ? 0 : d.getMonth());
		cv.put("DAY", inDays < 0 ? 0 : d.getDay());
		cv.put("OPER", oper);
		cv.put("ISBIRTHDAY", isBirthday);
		cv.put("PHONE", phone);
		return db.insert("ZREMIND", null, cv);
	}

	private static List<String> names(ArrayList<Person> people) {
		List<String> names = new ArrayList<>();
		for (Person p : people) {
			names.add(p.getTitle() + ":" + p.getAlias());
		}
		return names;
	}

	@Test
	public void upcomingOrderSkipsDeletedAndMemorials() {
		insert(db, 1, "later", 100, 0, 1, "");
		insert(db, 2, "soon", 3, 0, 1, "");
		insert(db, 3, "month", 20, 1, 1, "");
		insert(db, 4, "today", 0, 2, 1, "");
		insert(db, 5, "gone", 1, 3, 1, "");
		insert(db, 6, "wedding", 2, 0, 2, "");
		insert(db, 7, "nodate", -1, 0, 1, "");

		ReminderDao dao = ReminderDao.getInstance();
		assertEquals(Arrays.asList("today:今日寿星", "soon:即将过生日", "month:近期过生日", "later:一个月后过生日", "nodate:未知"),
				names(dao.getSortedByDays()));
		assertEquals(Arrays.asList("wedding:纪念日"), names(dao.getMemorials()));
		assertEquals("today", dao.findByUuid("u4").getTitle());
		assertEquals(null, dao.findByLocalId(5));
		assertEquals(6, dao.countByOper(ReminderDao.OperType.OPER_ALL));
		assertEquals(3, dao.countByOper(ReminderDao.OperType.OPER_CHANGED));
	}

	@Test
	public void duplicateChecksOnImport() {
		insert(db, 1, "小明", 10, 0, 1, "13800001111_+86 139-0000-2222");
		ReminderDao dao = ReminderDao.getInstance();
		Person same = dao.findByLocalId(1);
		assertTrue(dao.hasSameBirthday(same));
		same.setLunar(1);
		assertFalse(dao.hasSameBirthday(same));
		assertTrue(dao.getPhones().contains("13800001111"));
		assertEquals(2, dao.getPhones().size());
		assertTrue(dao.hasPhone("0000-2222"));
		assertEquals(0, dao.queryByPhone("13800001111").size());
	}

	@Test
	public void groupMembershipAddsRemovesAndMarksSyncedRows() {
		insert(db, 1, "a", 5, 0, 1, "");
		insert(db, 2, "b", 6, 0, 1, "");
		insert(db, 3, "c", 7, 0, 1, "");
		// c's membership came from the server (OPER 0): leaving must be remembered for the next upload
		ContentValues synced = new ContentValues();
		synced.put("LOCALID", 3);
		synced.put("GROUPID", 9);
		synced.put("OPER", 0);
		db.insert("ZRELATION", null, synced);

		ReminderDao dao = ReminderDao.getInstance();
		dao.updateGroupRelations(null, new ArrayList<>(Arrays.asList(1L, 2L)), 9);
		assertTrue(dao.isInGroup(1, 9));
		assertTrue(dao.isInGroup(2, 9));
		dao.updateGroupRelations(new ArrayList<>(Arrays.asList(1L, 3L)), new ArrayList<>(Arrays.asList(2L)), 9);

		assertFalse(dao.isInGroup(1, 9));
		Cursor c = db.rawQuery("SELECT LOCALID, OPER FROM ZRELATION WHERE GROUPID = 9 ORDER BY LOCALID", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			rows.add(c.getLong(0) + "/" + c.getInt(1));
		}
		c.close();
		assertEquals(Arrays.asList("2/1", "3/3"), rows);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.octinn.person.update", sent.get(sent.size() - 1).getAction());
	}
}
