package com.talnedor.tlpzbw;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnedor.reminder.dao.ReminderDaoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 59: the birthdays with a reminder are listed by how soon they come, and all of them can be set to no reminder. */
@RunWith(RobolectricTestRunner.class)
public class BatchAlarmSettingActivityTest {

	@Test
	public void selectAllAndStopReminding() throws Exception {
		SQLiteDatabase db = ReminderDaoTest.freshStore();
		ReminderDaoTest.insert(db, 1, "小明", 3, 0, 1, "");
		ReminderDaoTest.insert(db, 2, "老王", 100, 0, 1, "");
		ReminderDaoTest.insert(db, 3, "小红", 5, 0, 1, "");
		db.execSQL("UPDATE ZREMIND SET REMINDSET = 1 WHERE LOCALID IN (1, 2)");

		BatchAlarmSettingActivity screen = Screens.start(BatchAlarmSettingActivity.class);
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("小明") && texts.contains("老王"));
		assertFalse(texts.toString(), texts.contains("小红"));
		assertTrue(texts.toString(), texts.contains("一周内") && texts.contains("很久"));

		screen.findViewById(R.id.checkall).performClick();
		screen.findViewById(R.id.dontremind).performClick();
		Screens.settle();

		assertEquals("所选生日已取消提醒！", ShadowToast.getTextOfLatestToast());
		Cursor c = db.rawQuery("SELECT LOCALID, REMINDSET, OPER FROM ZREMIND ORDER BY LOCALID", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append(c.getLong(0)).append(':').append(c.getInt(1)).append(':').append(c.getInt(2)).append(' ');
		}
		c.close();
		// the two reminded rows now have no reminder and are marked modified for the next sync; the third is untouched
		assertEquals("1:0:2 2:0:2 3:0:0 ", rows.toString());
	}
}
