package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account screen (certification entry, rebinding the phone, logout back to the guide). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
	public void uncertifiedAccountOpensCertificationAndLogoutReturnsToTheGuide() throws Exception {
		logIn("13800000000", "123456");
		Activity account = Screens.start(AccountManagerActivity.class);
		// the account has a password: it can be changed, not set
		assertEquals("修改密码", ((TextView) account.findViewById(R.id.passwordHint)).getText().toString());

		account.findViewById(R.id.certifyLayout).performClick();
		Screens.settle();
		assertEquals(UserCertifyActivity.class.getName(), Screens.nextStarted(account).getComponent().getClassName());

		// rebinding the phone needs the code sent to the new number; then that number logs in
		account.findViewById(R.id.account_phone).performClick();
		Activity rebind = Screens.start(Screens.nextStarted(account));
		((EditText) rebind.findViewById(R.id.inputPhone)).setText("13722223333");
		rebind.findViewById(R.id.getCode).performClick();
		Screens.settle();
		String code = backend.lastCode("13722223333");
		((EditText) rebind.findViewById(R.id.inputCode)).setText(code.equals("1111") ? "2222" : "1111");
		rebind.findViewById(R.id.action).performClick();
		Screens.settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) rebind.findViewById(R.id.inputCode)).setText(code);
		rebind.findViewById(R.id.action).performClick();
		Screens.settle();
		assertTrue(rebind.isFinishing());

		account.findViewById(R.id.logoff).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		Screens.settle();
		assertEquals(GuideForNew.class.getName(), Screens.nextStarted(account).getComponent().getClassName());
		assertTrue(account.isFinishing());
		assertEquals("", AppPrefs.getUserAccount(RuntimeEnvironment.getApplication()).getAuthToken());
		logIn("13722223333", "123456");
	}

	/** Logs in through the account + password screen, as a user of the app does. */
	static void logIn(String account, String password) throws Exception {
		Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginByAccountActivity.class));
		((EditText) screen.findViewById(R.id.et_account)).setText(account);
		((EditText) screen.findViewById(R.id.et_password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		assertTrue(AppPrefs.getUserAccount(RuntimeEnvironment.getApplication()).getAuthToken().length() > 0);
	}

	static boolean click(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
