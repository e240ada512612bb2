package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.widget.EditText;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.view.DateWheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 67: a care friend needs a name and a full birthday, then is uploaded and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class AddCareFriendActivityTest {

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
	public void nameAndBirthdayAreNeededThenTheFriendIsUploaded() throws Exception {
		AddCareFriendActivity screen = Screens.start(AddCareFriendActivity.class);
		screen.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.inputName)).setText("妈妈");
		screen.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("请完善生日信息", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.selectBirth).performClick();
		Screens.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DateWheelView) dialog.findViewById(R.id.year)).setCurrentItem(1965 - 1902);
		((DateWheelView) dialog.findViewById(R.id.month)).setCurrentItem(8 - 1);
		((DateWheelView) dialog.findViewById(R.id.day)).setCurrentItem(20 - 1);
		dialog.findViewById(R.id.save).performClick();
		Screens.settle();
		assertFalse(Screens.texts(screen).toString(), Screens.texts(screen).isEmpty());

		screen.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
