package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.view.DateWheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Anniversaries and the life chronicle (纪事); the anniversaries imported from the contacts. */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Sets the date wheels of the open BirthdayPickerDialog and confirms. */
	static void pickDate(int year, int month, int day) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DateWheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1902);
		((DateWheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((DateWheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.save).performClick();
		Screens.settle();
	}

	/** The caller's birthday entries on the server that match the keyword (the brapi search). */
	static String serverBuddies(String keyword) throws Exception {
		final AuthToken[] token = new AuthToken[1];
		TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
			public void onStart() {
			}

			public void onSuccess(AuthToken authToken) {
				token[0] = authToken;
			}

			public void onError(ApiException e) {
				throw new AssertionError(e.getMessage());
			}
		});
		Screens.settle();
		URL url = new URL(System.getProperty("birthday.api.base") + "/brdbs/search_buddy?token=" + token[0].getToken() + "&keyword=" + URLEncoder.encode(keyword, "UTF-8"));
		try (InputStream in = url.openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** A memorial day gets its type from the chooser, a date and a reminder, then is uploaded and the screen closes. */
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void memorialDayIsTypedDatedRemindedAndUploaded() throws Exception {
		WalletTest.login("13800000000", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(RecommFindActivityTest.PhoneContacts.class, ContactsContract.AUTHORITY);
		Activity add = Screens.start(AddMemorydayActivity.class);
		// the contacts' 纪念日 offered for import: 小李's and 阿芳's anniversaries, no birthday (小李's, 王五's)
		add.findViewById(R.id.ll_import).performClick();
		Activity imports = Screens.start(Screens.nextStarted(add));
		List<String> annis = Screens.texts(imports);
		assertTrue(annis.toString(), annis.contains("2015年10月01日") && annis.contains("2019年05月20日") && !annis.contains("1990年07月01日") && !annis.contains("1985年03月03日"));
		add.findViewById(R.id.save).performClick();
		assertEquals("选择纪念日类型或者输入纪念日名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.type).performClick();
		Intent toChooser = Screens.nextStarted(add);
		Activity chooser = Screens.start(toChooser);
		Screens.click(chooser, "毕业");
		chooser.findViewById(R.id.save).performClick();
		shadowOf(add).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Screens.settle();
		assertEquals("毕业", ((TextView) add.findViewById(R.id.type)).getText().toString());

		add.findViewById(R.id.time).performClick();
		Screens.settle();
		pickDate(2016, 7, 1);
		// a dated anniversary is reminded on the day, a day and a week before unless chosen otherwise
		assertTrue(((TextView) add.findViewById(R.id.alarm)).getText().toString().contains("纪念"));

		add.findViewById(R.id.alarm).performClick();
		Screens.settle();
		Dialog remind = ShadowDialog.getLatestDialog();
		((CheckBox) remind.findViewById(R.id.remind_the_day)).setChecked(true);
		remind.findViewById(R.id.save).performClick();
		Screens.settle();

		add.findViewById(R.id.save).performClick();
		Screens.settle();
		assertTrue(add.isFinishing());
		String saved = serverBuddies("毕业");
		assertTrue(saved, saved.contains("\"birth_y\":2016") && saved.contains("\"relation\":6"));

		// The banner's import: 小李, 阿芳 and their anniversaries, which stay anniversaries linked to them after the pull
		((CheckBox) imports.findViewById(R.id.selectAll)).setChecked(true);
		shadowOf(imports).clickMenuItem(0);
		Screens.settle();
		List<String> batch = Screens.texts(Screens.start(BatchDeleteBirthActivity.class));
		assertTrue(batch.toString(), batch.contains("小李") && batch.contains("阿芳") && !batch.contains("纪念日"));
		List<String> friends = Screens.texts(Screens.start(BirthdayListActivity.class));
		assertTrue(friends.toString(), friends.contains("小李") && !friends.contains("纪念日"));
		assertEquals(View.GONE, Screens.start(AddMemorydayActivity.class).findViewById(R.id.ll_import).getVisibility());
	}

	/** From a friend's detail, a chronicle entry is chosen by label, dated, saved and shown back from the server. */
	@Test
	public void chronicleEntryIsSavedAndShownFromTheServer() throws Exception {
		WalletTest.login("13800000000", "123456");
		Person me = new Person();
		me.setTitle("小满");
		me.setYear(1995);
		me.setMonth(6);
		me.setDay(18);
		AppPrefs.saveUserInfo(me);

		// BirthdayDetailActivity's 纪事 row
		Activity types = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AnniversaryTypeActivity.class)
				.putExtra("profileUuid", "u1").putExtra("profileName", "阿青"));
		assertTrue(Screens.texts(types).toString(), Screens.texts(types).contains("结婚"));
		Screens.click(types, "人生大事");
		Activity classify = Screens.start(Screens.nextStarted(types));
		Screens.click(classify, "毕业");
		Activity add = Screens.start(Screens.nextStarted(classify));
		assertEquals("阿青的毕业纪念日", ((EditText) add.findViewById(R.id.et_name)).getText().toString());

		add.findViewById(R.id.tv_date).performClick();
		Screens.settle();
		pickDate(2017, 6, 30);
		((EditText) add.findViewById(R.id.et_note)).setText("终于毕业了");
		add.findViewById(R.id.tv_save).performClick();
		Screens.settle();

		Intent next = Screens.nextStarted(add);
		assertEquals(FactDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = Screens.start(next);
		assertEquals("阿青的毕业纪念日", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
		assertEquals("终于毕业了", ((TextView) detail.findViewById(R.id.tvStory)).getText().toString());
		assertEquals("阿青", ((TextView) detail.findViewById(R.id.tvPersons)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tvTime)).getText().toString().contains("2017"));
	}
}
