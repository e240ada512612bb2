package com.talnedor.tlpzbw;

import android.app.Activity;
import android.widget.EditText;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password with an SMS code, reached from the ways to change it; changing it needs the old one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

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
	public void resetNeedsTheSmsCodeThenTheNewPasswordLogsIn() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity ways = Screens.start(NewChangePasswordActivity.class);
		assertTrue(Screens.texts(ways).toString(), Screens.texts(ways).containsAll(Arrays.asList("通过原密码修改", "通过绑定邮箱修改")));
		Screens.click(ways, "通过绑定手机修改");
		Activity screen = Screens.start(Screens.nextStarted(ways));
		assertEquals("13800000000", ((EditText) screen.findViewById(R.id.phone)).getText().toString());
		screen.findViewById(R.id.getCode).performClick();
		Screens.settle();
		String code = backend.lastCode("13800000000");
		((EditText) screen.findViewById(R.id.password)).setText("abc123");

		((EditText) screen.findViewById(R.id.code)).setText(code.equals("1111") ? "2222" : "1111");
		screen.findViewById(R.id.change).performClick();
		Screens.settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.code)).setText(code);
		screen.findViewById(R.id.change).performClick();
		Screens.settle();
		assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		AccountTest.logIn("13800000000", "abc123");

		Activity choice = Screens.start(NewChangePasswordActivity.class);
		choice.findViewById(R.id.ll_former_change).performClick();
		Activity change = Screens.start(Screens.nextStarted(choice));
		((EditText) change.findViewById(R.id.change_old)).setText("000000");
		((EditText) change.findViewById(R.id.change_code)).setText("xyz789");
		((EditText) change.findViewById(R.id.change_code_re)).setText("xyz789");
		change.findViewById(R.id.confirm).performClick();
		Screens.settle();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		((EditText) change.findViewById(R.id.change_old)).setText("abc123");
		change.findViewById(R.id.confirm).performClick();
		Screens.settle();
		assertEquals("修改密码成功!请记住新密码", ShadowToast.getTextOfLatestToast());
		AccountTest.logIn("13800000000", "xyz789");
	}
}
