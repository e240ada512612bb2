package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talnedor.tlpzbw.view.DateWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Offline tool: the days between two dates picked on the birthday wheels. */
@RunWith(RobolectricTestRunner.class)
public class DaysBetweenActivityTest {

	private static void pick(DaysBetweenActivity screen, int field, int year, int month, int day) throws Exception {
		screen.findViewById(field).performClick();
		Screens.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DateWheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1902);
		((DateWheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((DateWheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.save).performClick();
		Screens.settle();
	}

	@Test
	public void daysAcrossTheYearEnd() throws Exception {
		DaysBetweenActivity screen = Screens.start(DaysBetweenActivity.class);
		TextView result = (TextView) screen.findViewById(R.id.result);
		assertEquals(View.GONE, result.getVisibility());

		pick(screen, R.id.data_two, 2025, 1, 5);
		assertEquals(View.GONE, result.getVisibility());
		pick(screen, R.id.data_one, 2024, 12, 30);

		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("查询结果：6天"));
		assertEquals(View.VISIBLE, result.getVisibility());
	}
}
