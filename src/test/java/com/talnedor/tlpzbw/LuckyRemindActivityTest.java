package com.talnedor.tlpzbw;

import android.widget.TextView;

import com.talnedor.app.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 62: the daily fortune reminder is switched on and off on its screen and kept in the prefs. */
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
}
