package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** On "添加生日" a contact picked from the phone's address book fills the name, birthday and phone. */
@RunWith(RobolectricTestRunner.class)
public class ImportFromContactActivityTest {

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
	public void aPickedContactFillsTheForm() throws Exception {
		WalletTest.login("13800000000", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(RecommFindActivityTest.PhoneContacts.class, ContactsContract.AUTHORITY);

		AddBirthActivity form = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AddBirthActivity.class).putExtra("type", 0));
		form.findViewById(R.id.pickFromContact).performClick();
		Intent pick = Screens.nextStarted(form);
		ImportFromContactActivity contacts = Screens.start(pick);
		List<String> texts = Screens.texts(contacts);
		assertTrue(texts.toString(), texts.contains("老张") && texts.contains("小李"));

		View row = Screens.findByText(contacts, "小李");
		ListView list = (ListView) row.getParent().getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertTrue(contacts.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		Screens.settle();

		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		assertEquals("小李", ((EditText) form.findViewById(R.id.etName)).getText().toString());
		assertEquals("1990年07月01日", ((TextView) form.findViewById(R.id.tvBirth)).getText().toString());
		assertEquals("13812345678", ((EditText) form.findViewById(R.id.tvPhone1)).getText().toString());
	}

	/** Leaving 人人导入 hands its caller the result with the count of selected friends, as Android takes it on finish. */
	@Test
	public void leavingTheRenRenImportGivesTheCallerTheCount() throws Exception {
		ImportFromRenRenActivity screen = Screens.start(ImportFromRenRenActivity.class);
		screen.onBackPressed();

		assertTrue(screen.isFinishing());
		assertEquals(255, shadowOf(screen).getResultCode());
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("renren", -1));
	}

	/** When uploading the chosen friends fails (here: none could be loaded, so none were chosen), 人人导入 says why. */
	@Test
	public void aFailedRenRenUploadIsReported() throws Exception {
		ImportFromRenRenActivity screen = Screens.start(ImportFromRenRenActivity.class);
		shadowOf(screen).clickMenuItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		Screens.settle();

		assertTrue(ShadowToast.showedToast("数据为空"));
	}
}
