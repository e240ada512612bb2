package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After "已发现" adds all found birthdays, ReserveWishActivity lists the saved ones the server names for
 * a birthday wish; confirming (with the sender's name asked first) books the wishes on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveWishTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Ten contacts, each with a mobile number and a birthday: enough for "已发现" to offer adding them all. */
	public static class TenContacts extends RecommFindActivityTest.PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (long i = 1; projection.length == 7 && i <= 10; i++) {
				String name = "好友" + i;
				cursor.addRow(new Object[]{StructuredName.CONTENT_ITEM_TYPE, name, null, i, name, i, null});
				cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, "1381234560" + (i - 1), "2", i, name, i, null});
				cursor.addRow(new Object[]{Event.CONTENT_ITEM_TYPE, "1990-07-" + (10 + i), "3", i, name, i, null});
			}
			return cursor;
		}
	}

	@Test
	public void addAllThenReserveWishBooksTheWishes() throws Exception {
		WalletTest.login("13900000000", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(TenContacts.class, ContactsContract.AUTHORITY);
		RecommFindActivity find = Screens.start(RecommFindActivity.class);
		Screens.settle();
		Screens.settle();

		View addAll = find.findViewById(R.id.btnAdd);
		assertTrue(addAll.isShown());
		addAll.performClick();
		Screens.settle();
		ReserveWishActivity wish = Screens.start(Screens.nextStarted(find));

		// the saved birthdays come back from the server with their phone and birthday
		List<String> texts = Screens.texts(wish);
		assertTrue(texts.toString(), texts.contains("好友1") && texts.contains("7月11日"));

		Screens.click(wish, "确定");
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.et_name)).setText("阿青");
		nameDialog.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();

		assertEquals("对方会及时收到您的祝福哦", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(wish).getResultCode());
		// every friend listed (those with a mobile number) is booked once
		assertEquals(10, AppPrefs.getReserveWishes().size());
	}
}
