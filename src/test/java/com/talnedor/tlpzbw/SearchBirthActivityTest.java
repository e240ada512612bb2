package com.talnedor.tlpzbw;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.backend.Backend;
import com.talnedor.reminder.dao.ReminderDaoTest;
import com.talnedor.tlpzbw.calendar.SolarDate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A birthday saved through BuddiesHelper is found by name on the search screen, with its date and days left. */
@RunWith(RobolectricTestRunner.class)
public class SearchBirthActivityTest {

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
	public void savedBirthdayIsFoundAndAnUnknownNameShowsEmpty() throws Exception {
		ReminderDaoTest.freshStore();
		WalletTest.login("13800000000", "123456");
		String uuid = BirthdayListActivityTest.addFriend("周小舟", 30, 1993);
		BirthdayListActivityTest.addFriend("周一诺", 0, 1993);
		// with no keyword the picker lists the local birthday table, filled when the app starts signed in
		BatchAlarmSettingActivityTest.startApp();
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), SearchBirthActivity.class).putExtra("chooseContact", true);
		assertTrue(Screens.texts(Screens.start(pick)).contains("周小舟"));

		SearchBirthActivity screen = Screens.start(SearchBirthActivity.class);
		EditText input = (EditText) screen.findViewById(R.id.input);
		input.setText("小舟");
		Screens.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list).getVisibility());
		SolarDate in30 = SolarDate.today().addDays(30);
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).containsAll(Arrays.asList("周小舟", in30.getMonth() + "月" + in30.getDay() + "日", "30")));
		assertEquals(1, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());
		// a hit whose birthday is today shows no count, not the one of the row before
		input.setText("一诺");
		Screens.settle();
		SolarDate today = SolarDate.today();
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).containsAll(Arrays.asList("周一诺", today.getMonth() + "月" + today.getDay() + "日")));
		assertFalse(Screens.texts(screen).toString(), Screens.texts(screen).contains("30"));

		input.setText("没有这个人");
		Screens.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());

		// deleted from its page, the friend leaves the local table too
		((BirthdayDetailActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailActivity.class)
				.putExtra("uuid", uuid))).deleteProfile();
		Screens.settle();
		assertFalse(Screens.texts(Screens.start(pick)).contains("周小舟"));
	}
}
