package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.fragement.InvieteFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A contact is invited by SMS from the list of the phone's contacts; a contact who is already a user is not. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The phone's numbers, as the contacts provider answers content://com.android.contacts/data/phones. */
	public static class PhoneNumbers extends Screens.QueryOnlyProvider {
		static String number = "13912345678";

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String col = projection[i];
				row[i] = col.equals(ContactsContract.Data._ID) || col.equals(ContactsContract.Data.RAW_CONTACT_ID) ? (Object) 5L
						: col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? number
						: col.equals(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY) ? "Z" : "周周";
			}
			cursor.addRow(row);
			return cursor;
		}
	}

	private static java.util.List<String> texts(View view, java.util.List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	private static void clickInDialog(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = Screens.findByText(dialog.getWindow().getDecorView(), text);
		assertNotNull(texts(dialog.getWindow().getDecorView(), new java.util.ArrayList<String>()).toString(), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		Screens.settle();
	}

	@Test
	public void inviteAContactBySms() throws Exception {
		Robolectric.setupContentProvider(PhoneNumbers.class, ContactsContract.AUTHORITY);

		InviteActivity screen = Screens.start(InviteActivity.class);
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("周周"));
		Screens.click(screen, "邀请");

		// not registered yet: go on inviting, then choose the channel 短信
		clickInDialog("继续邀请");
		clickInDialog("短信");
		Screens.settle();

		Intent sent = Screens.nextStarted(screen);
		assertNotNull(sent);
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("smsto:13912345678", sent.getDataString());
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("已邀请"));

		// signed in, a contact whose phone is already a user's (阿青) is not offered the channels
		AccountTest.logIn("13800000000", "123456");
		PhoneNumbers.number = "13900000000";
		ShadowDialog.reset();
		screen = Screens.start(InviteActivity.class);
		Screens.click(screen, "邀请");
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("已经是塔罗牌占卜屋用户"));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Inviting friends to fill in their birthday asks to bind WeChat until the bind is stored, then shows the invitation. */
	@Test
	public void inviteToFillInBirthdaysAfterBindingWeixin() throws Exception {
		AccountTest.logIn("13900000000", "123456");
		InviteAddBirthdayActivity screen = Screens.start(InviteAddBirthdayActivity.class);
		java.util.List<String> asked = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<String>());
		assertTrue(asked.toString(), asked.contains("为了能正常获取好友填写的生日信息需要绑定微信"));
		NamePkTest.bindWeixin();

		ShadowDialog.reset();
		screen = Screens.start(InviteAddBirthdayActivity.class);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown == null || !shown.isShowing());
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InvieteFragment);

		// 分享 fetches the invitation's picture (from the invite host, served here) to share it
		screen.findViewById(R.id.share).performClick();
		Screens.settle();
		String picture = "https://static.invite.example/uploads/icon/thumb/miniapp_invite.jpg";
		assertTrue(new File(Environment.getExternalStorageDirectory(), "sampleapp/share/t" + picture.hashCode() + ".jpg").length() > 0);
	}
}
