package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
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
import static org.robolectric.Shadows.shadowOf;

/** Job 53: "添加好友" → "添加生日": a name, a gender and a birthday are needed; the saved friend's page then shows it from the server. */
@RunWith(RobolectricTestRunner.class)
public class AddBirthActivityTest {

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
	public void aFriendAddedByHandIsSavedAndItsPageOpens() throws Exception {
		WalletTest.login("13800000000", "123456");
		NewAddActivity add = Screens.start(NewAddActivity.class);
		add.findViewById(R.id.addLayout).performClick();
		AddBirthActivity form = Screens.start(Screens.nextStarted(add));

		shadowOf(form).clickMenuItem(Menu.NONE);
		assertEquals("请完善姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etName)).setText("孙悦");
		shadowOf(form).clickMenuItem(Menu.NONE);
		assertEquals("请完善性别", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.female).performClick();
		shadowOf(form).clickMenuItem(Menu.NONE);
		assertEquals("请完善生日信息", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.tvBirth).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DateWheelView) dialog.findViewById(R.id.year)).setCurrentItem(1994 - 1902);
		((DateWheelView) dialog.findViewById(R.id.month)).setCurrentItem(5 - 1);
		((DateWheelView) dialog.findViewById(R.id.day)).setCurrentItem(20 - 1);
		dialog.findViewById(R.id.save).performClick();
		shadowOf(form).clickMenuItem(Menu.NONE);
		Screens.settle();
		assertEquals("添加成功，塔罗牌占卜屋会为您准确提醒", ShadowToast.getTextOfLatestToast());

		Intent next = Screens.nextStarted(form);
		assertEquals(BirthdayDetailActivity.class.getName(), next.getComponent().getClassName());
		BirthdayDetailActivity page = Screens.start(next);
		assertEquals("孙悦", page.tvName.getText().toString());
		assertEquals("生日  1994年05月20日", page.tvBirthInfo1.getText().toString());
	}
}
