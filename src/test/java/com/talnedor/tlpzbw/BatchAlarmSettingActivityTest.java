package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.talnedor.app.entity.Person;
import com.talnedor.backend.Backend;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.reminder.dao.ReminderDaoTest;
import com.talnedor.tlpzbw.service.CoreService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The birthdays with a reminder are listed by how soon they come, and all of them can be set to no reminder. */
@RunWith(RobolectricTestRunner.class)
public class BatchAlarmSettingActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Starts the app from its launcher and runs the CoreService it starts (Robolectric only records a started service). */
	static void startApp() throws Exception {
		Screens.start(SplashActivity.class);
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (CoreService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(CoreService.class, intent).create().startCommand(0, 1);
				break;
			}
		}
		Screens.settle();
	}

	/** Two records of one friend, pulled when the app starts signed in, are merged (both birth dates offered); the one merged away waits in the recycle bin until restored. */
	@Test
	public void mergedAwayRecordIsInTheRecycleBinUntilRestored() throws Exception {
		ReminderDaoTest.freshStore();
		WalletTest.login("13800000000", "123456");
		BirthdayListActivityTest.addFriend("宋雨", 1990, 5, 6, 0);
		BirthdayListActivityTest.addFriend("宋雨", 1990, 5, 7, 0);
		startApp();

		MergerBirthdayActivity merge = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MergerBirthdayActivity.class)
				.putExtra("data", ReminderDao.getInstance().getAll()));
		assertTrue(Screens.texts(merge).toString(), Screens.texts(merge).containsAll(Arrays.asList("1990年05月06日", "1990年05月07日")));
		shadowOf(merge).clickMenuItem(0);
		Screens.settle();
		assertTrue(merge.isFinishing());

		RecycleActivity recycle = Screens.start(RecycleActivity.class);
		ListView lv = (ListView) recycle.findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		recycle.findViewById(R.id.reLife).performClick();
		Screens.settle();
		assertEquals(View.VISIBLE, Screens.start(RecycleActivity.class).findViewById(R.id.noResult).getVisibility());
		String saved = AnniversaryTest.serverBuddies("宋雨");
		assertEquals(saved, 2, saved.split("\"name\":\"宋雨\"", -1).length - 1);
	}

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

		// a second tap on select-all clears the selection, so 不提醒 then removes no reminder
		screen.findViewById(R.id.checkall).performClick();
		screen.findViewById(R.id.checkall).performClick();
		screen.findViewById(R.id.dontremind).performClick();
		Screens.settle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());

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

	/** A record recycled six days ago is shown in the recycle bin's first group (一周前), not the second (两周前). */
	@Test
	public void recordRecycledSixDaysAgoIsInTheFirstWeekGroup() throws Exception {
		WalletTest.login("13900000000", "123456");
		RecycleActivity recycle = Screens.start(RecycleActivity.class);
		Person friend = new Person();
		friend.setTitle("林夏");
		friend.setCover(new Timestamp(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).toString());
		recycle.new RecycleLoadTask().execute(new ArrayList<>(Arrays.asList(friend)));
		Screens.settle();
		List<String> texts = Screens.texts(recycle);
		assertTrue(texts.toString(), texts.contains("林夏") && texts.contains("一周前"));
	}
}
