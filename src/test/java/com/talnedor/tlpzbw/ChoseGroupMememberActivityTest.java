package com.talnedor.tlpzbw;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.reminder.dao.ReminderDaoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: the birthdays are listed with the group's members ticked; ticking one more and confirming adds it to the group. */
@RunWith(RobolectricTestRunner.class)
public class ChoseGroupMememberActivityTest {

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.sns_item_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void tickAMemberAndConfirm() throws Exception {
		SQLiteDatabase db = ReminderDaoTest.freshStore();
		ReminderDaoTest.insert(db, 1, "Anna", 10, 0, 1, "");
		ReminderDaoTest.insert(db, 2, "Bob", 20, 0, 1, "");
		ContentValues rel = new ContentValues();
		rel.put("LOCALID", 1);
		rel.put("GROUPID", 7);
		db.insert("ZRELATION", null, rel);

		ChoseGroupMememberActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ChoseGroupMememberActivity.class)
				.putExtra("groupId", 7L));
		ListView list = (ListView) screen.findViewById(R.id.import_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(((CheckBox) row(list, "Anna").findViewById(R.id.sns_item_checkbox)).isChecked());
		assertFalse(((CheckBox) row(list, "Bob").findViewById(R.id.sns_item_checkbox)).isChecked());

		row(list, "Bob").findViewById(R.id.sns_item).performClick();
		shadowOf(screen).clickMenuItem(0);
		Screens.settle();

		assertTrue(screen.isFinishing());
		Cursor c = db.rawQuery("SELECT LOCALID FROM ZRELATION WHERE GROUPID = 7 ORDER BY LOCALID", null);
		StringBuilder ids = new StringBuilder();
		while (c.moveToNext()) {
			ids.append(c.getLong(0)).append(' ');
		}
		c.close();
		assertEquals("1 2 ", ids.toString());
	}
}
