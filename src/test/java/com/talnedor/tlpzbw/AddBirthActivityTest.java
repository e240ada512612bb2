package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talnedor.backend.Backend;
import com.talnedor.reminder.dao.ReminderDaoTest;
import com.talnedor.tlpzbw.view.DateWheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * "添加好友" → "添加生日": a name, a gender and a birthday are needed; the saved friend's page then shows it from the server.
 * Friends added so (one lunar) show once each in the birthday list and search, in batch manage, batch reminder setting and groups.
 */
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

	/** Saves a friend as a user does: "添加好友" → "添加生日", a name, a gender and a date on the wheels (turned lunar when asked). */
	static void addByHand(String name, int year, int month, int day, boolean lunar) throws Exception {
		NewAddActivity add = Screens.start(NewAddActivity.class);
		add.findViewById(R.id.addLayout).performClick();
		AddBirthActivity form = Screens.start(Screens.nextStarted(add));
		((EditText) form.findViewById(R.id.etName)).setText(name);
		form.findViewById(R.id.female).performClick();
		form.findViewById(R.id.tvBirth).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DateWheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1902);
		((DateWheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((DateWheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		if (lunar) {
			dialog.findViewById(R.id.lunarSolarToggle).performClick();
		}
		dialog.findViewById(R.id.save).performClick();
		shadowOf(form).clickMenuItem(Menu.NONE);
		Screens.settle();
		assertEquals("添加成功，塔罗牌占卜屋会为您准确提醒", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void friendsAddedByHandShowOnceInTheListAndInSearch() throws Exception {
		WalletTest.login("13800000000", "123456");
		addByHand("叶知秋", 1991, 3, 15, false);
		addByHand("顾南星", 1990, 10, 9, true);

		List<String> list = Screens.texts(Screens.start(BirthdayListActivity.class));
		assertEquals(list.toString(), 1, Collections.frequency(list, "叶知秋"));
		assertEquals(list.toString(), 1, Collections.frequency(list, "顾南星"));
		SearchBirthActivity search = Screens.start(SearchBirthActivity.class);
		for (String name : new String[] { "叶知秋", "顾南星" }) {
			((EditText) search.findViewById(R.id.input)).setText(name);
			Screens.settle();
			assertEquals(name, 1, ((RecyclerView) search.findViewById(R.id.list)).getAdapter().getItemCount());
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void friendsAddedByHandAreListedInBatchManageAndGroups() throws Exception {
		ReminderDaoTest.freshStore();
		WalletTest.login("13800000000", "123456");
		addByHand("沈清和", 1992, 6, 1, false);
		addByHand("陆远山", 1989, 8, 8, true);

		List<String> batch = Screens.texts(Screens.start(BatchDeleteBirthActivity.class));
		assertEquals(batch.toString(), 1, Collections.frequency(batch, "沈清和"));
		assertEquals(batch.toString(), 1, Collections.frequency(batch, "陆远山"));
		List<String> group = Screens.texts(Screens.start(new Intent(RuntimeEnvironment.getApplication(), ChoseGroupMememberActivity.class)
				.putExtra("groupId", 7L)));
		assertEquals(group.toString(), 1, Collections.frequency(group, "沈清和"));
		assertEquals(group.toString(), 1, Collections.frequency(group, "陆远山"));
		List<String> reminded = Screens.texts(Screens.start(BatchAlarmSettingActivity.class));
		assertEquals(reminded.toString(), 1, Collections.frequency(reminded, "沈清和"));
		assertEquals(reminded.toString(), 1, Collections.frequency(reminded, "陆远山"));
	}
}
