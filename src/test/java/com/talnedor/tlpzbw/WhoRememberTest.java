package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Who remembered my birthday. */
@RunWith(RobolectricTestRunner.class)
public class WhoRememberTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The phone book: one friend, answering the phones query as the contacts provider does. */
	public static class PhoneBook extends Screens.QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{1, "青青", "139 0000 0000"});
			return cursor;
		}
	}

	/** The server's list is counted in the header; opening names shows the public friend under the phone book's name. */
	@Test
	public void rememberersAreCountedThenShownOnceNamesAreOpened() throws Exception {
		WalletTest.login("13800000000", "123456");
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");

		// ToolsActivity's "谁记了我的生日" row
		Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), WhoRememberMeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.toString().contains("2位"));
		assertFalse(texts.toString(), texts.contains("公开好友"));
		// scrolled down to the list's end
		ListView list = (ListView) screen.findViewById(R.id.who_listview);
		list.setSelection(list.getCount() - 1);
		Screens.settle();
		Screens.click(screen, "立即开启");
		assertEquals("开启成功!所有新增好友都会通知你哦~", ShadowToast.getTextOfLatestToast());
		assertTrue(AppPrefs.isShowMyName(screen));
		list.setSelection(1);
		Screens.settle();
		texts = Screens.texts(screen);
		list.setSelection(2);
		Screens.settle();
		texts.addAll(Screens.texts(screen));
		assertTrue(texts.toString(), texts.contains("公开好友") && texts.contains("青青") && texts.contains("匿名好友"));
		assertTrue(texts.toString(), texts.toString().contains("通讯录好友"));
	}

	/** A friend's birthday page asks for the friend's phone, then counts those who keep that birthday. */
	@Test
	public void friendsPhoneShowsHowManyKeepTheirBirthday() throws Exception {
		Activity friend = openFriendsQuery();
		assertTrue(Screens.texts(friend).contains("周可可"));
		((EditText) friend.findViewById(R.id.et_phone)).setText("13900000000");
		friend.findViewById(R.id.bt_remember_query).performClick();
		Screens.settle();
		// one user (小满's record in the server) keeps the birthday of the owner of that phone
		String count = ((TextView) friend.findViewById(R.id.tv_remember_count)).getText().toString();
		assertTrue(count, count.startsWith("1位") && count.contains("好友记了周可可的生日") && count.contains("50%"));
	}

	/** 周可可's birthday page, logged in, opened on the query for who keeps the friend's birthday. */
	private static Activity openFriendsQuery() throws Exception {
		WalletTest.login("13800000000", "123456");
		String uuid = BirthdayListActivityTest.addFriend("周可可", 10, 1996);
		BirthdayDetailActivity detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailActivity.class).putExtra("uuid", uuid));
		detail.rememberLayout.performClick();
		return Screens.start(Screens.nextStarted(detail));
	}

	/** When the count can't be fetched the loading dialog closes and the failure is told. */
	@Test
	public void friendsCountThatFailsClosesTheLoadingDialog() throws Exception {
		Activity friend = openFriendsQuery();
		((EditText) friend.findViewById(R.id.et_phone)).setText("13900000000");
		System.setProperty("birthday.api.base", "http://127.0.0.1:1");      // the network is down
		try {
			friend.findViewById(R.id.bt_remember_query).performClick();
			Screens.settle();
		} finally {
			System.setProperty("birthday.api.base", backend.getBaseUrl());
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("(101) 联网出错了，请检查你的网络联接.", ShadowToast.getTextOfLatestToast());
	}
}
