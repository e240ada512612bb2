package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talnedor.app.entity.Birthday2;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24–25: a paid master divination, the master's income records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MasterTest {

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
	public void masterDetailShowsTheMaster() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDivinationDetailActivity.class).putExtra("uid", "2001");
		Activity detail = Screens.start(intent);
		List<String> texts = Screens.texts(detail);
		assertTrue(texts.toString(), texts.contains("星野老师"));
	}

	@Test
	public void incomeRecordsForAChosenMonth() throws Exception {
		Activity income = incomeFor(2024, 5);
		assertEquals("29.00", ((TextView) income.findViewById(R.id.tv_income)).getText().toString());
		assertEquals("共2笔，已结算1笔", ((TextView) income.findViewById(R.id.tv_income_count)).getText().toString());
	}

	@Test
	public void aMonthWithoutIncomeShowsTheEmptyState() throws Exception {
		Activity income = incomeFor(2023, 1);
		assertEquals("2023年1月收益明细", ((TextView) income.findViewById(R.id.tv_nothing_date)).getText().toString());
		assertEquals("共0笔，已结算0笔", ((TextView) income.findViewById(R.id.tv_income_count)).getText().toString());
	}

	/** Opens the income screen signed in and picks the month through the date chooser. */
	private static Activity incomeFor(int year, int month) throws Exception {
		TarotGameTest.login();
		Activity income = Screens.start(MasterIncomActivity.class);
		income.findViewById(R.id.tv_action_right).performClick();
		Intent toDates = Screens.nextStarted(income);
		Birthday2 date = new Birthday2();
		date.setYear(year);
		date.setMonth(month);
		ArrayList<Birthday2> dates = new ArrayList<>();
		dates.add(date);
		shadowOf(income).receiveResult(toDates, Activity.RESULT_OK, new Intent().putExtra("dates", dates));
		Screens.settle();
		return income;
	}
}
