package com.talnedor.tlpzbw;

import android.view.View;
import android.widget.ToggleButton;

import com.talnedor.app.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My birthday's privacy: hiding the birthday from others hides the year too; the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class SetMybirthdayActivityTest {

	@Test
	public void hideFromOthersThenShowOnlyWithoutTheYear() throws Exception {
		SetMybirthdayActivity screen = Screens.start(SetMybirthdayActivity.class);
		ToggleButton visible = (ToggleButton) screen.findViewById(R.id.visibleToOthers);
		ToggleButton year = (ToggleButton) screen.findViewById(R.id.showYear);
		assertTrue(visible.isChecked() && year.isChecked());

		visible.performClick();
		assertEquals(2, AppPrefs.getPrivacy(RuntimeEnvironment.getApplication()));
		assertFalse(year.isChecked());
		assertEquals(View.GONE, screen.findViewById(R.id.secondLayout).getVisibility());

		visible.performClick();
		year.performClick();
		assertEquals(1, AppPrefs.getPrivacy(RuntimeEnvironment.getApplication()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.secondLayout).getVisibility());

		// opened again, the screen shows what was kept
		SetMybirthdayActivity again = Screens.start(SetMybirthdayActivity.class);
		assertTrue(((ToggleButton) again.findViewById(R.id.visibleToOthers)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.showYear)).isChecked());
	}
}
