package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From "我关心的人", a care friend needs a name and a full birthday, then is uploaded, the screen closes and the list shows it; its 运势 opens the luck page for that name. */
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
	public void nameAndBirthdayAreNeededThenTheFriendIsUploadedAndListed() throws Exception {
		WalletTest.login("13800000000", "123456");
		CareListActivity list = Screens.start(CareListActivity.class);
		Screens.click(list, "添加关心的人");
		Intent add = Screens.nextStarted(list);
		AddCareFriendActivity screen = Screens.start(add);
		screen.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.inputName)).setText("小明&小红");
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
		assertEquals("1965年08月20日", ((TextView) screen.findViewById(R.id.selectBirth)).getText().toString());

		screen.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		Screens.settle();
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("小明&小红"));

		// 运势 opens the luck page with the whole name, "&" and all
		((View) Screens.findByText(list, "小明&小红").getParent()).findViewById(R.id.yunshi).performClick();
		Uri luck = Uri.parse(Screens.nextStarted(list).getStringExtra("url"));
		assertEquals("小明&小红", luck.getQueryParameter("n"));
	}
}
