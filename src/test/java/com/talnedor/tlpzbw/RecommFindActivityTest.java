package com.talnedor.tlpzbw;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts import: "已发现" reads the phone's contacts through ContactsHelper, DataSyncer uploads
 * those not yet on the server, pulls, and lists the server's birthday list.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommFindActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The phone's contacts as the contacts provider's data table: one row per name, number or event. */
	public static class PhoneContacts extends Screens.QueryOnlyProvider {
		static final Object[][] ROWS = {
				{ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "老张", null, 1L, "老张", 1L, null },
				{ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "小李", null, 2L, "小李", 2L, null },
				{ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "138 1234 5678", "2", 2L, "小李", 2L, null },
				{ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1990-07-01", "3", 2L, "小李", 2L, null },
				{ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "2015-10-01", "1", 2L, "小李", 2L, null },
				{ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "王五", null, 3L, "王五", 3L, null },
				{ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1985-03-03", "3", 3L, "王五", 3L, null },
				{ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "阿芳", null, 4L, "阿芳", 4L, null },
				{ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "137 0000 1111", "2", 4L, "阿芳", 4L, null },
				{ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "2019-05-20", "1", 4L, "阿芳", 4L, null } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (projection.length == ROWS[0].length) {
				for (Object[] row : ROWS) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void contactsAreUploadedAndTheServerListIsShown() throws Exception {
		WalletTest.login("13800000000", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);

		RecommFindActivity screen = Screens.start(RecommFindActivity.class);
		Screens.settle();
		Screens.settle();

		// "已发现" lists what the server holds for this user after the upload
		RecyclerView found = (RecyclerView) screen.findViewById(R.id.list_find);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < found.getChildCount(); i++) {
			collect(found.getChildAt(i), names);
		}
		assertTrue(names.toString(), names.contains("小李"));

		// the uploaded address book holds no friends: 老张 has no birthday, 小李 is one only once added by hand
		assertFalse(AnniversaryTest.serverBuddies("老张").contains("老张"));
		assertFalse(AnniversaryTest.serverBuddies("小李").contains("小李"));
		for (int i = 0; i < found.getChildCount(); i++) {
			if (Screens.findByText(found.getChildAt(i), "小李") != null) {
				found.getChildAt(i).findViewById(R.id.btn_add).performClick();
			}
		}
		Screens.settle();
		String saved = AnniversaryTest.serverBuddies("小李");
		assertEquals(saved, 1, saved.split("\"name\":\"小李\"", -1).length - 1);

		// opening 推荐 again: its "想知道" tab asks which of the saved friends match, which adds no friend
		Screens.start(RecommFindActivity.class);
		Screens.settle();
		saved = AnniversaryTest.serverBuddies("小李");
		assertEquals(saved, 1, saved.split("\"name\":\"小李\"", -1).length - 1);
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
