package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up by phone (with the password on the form or on the next screen), binding a phone, signing up by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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
	public void phoneSignUpGoesOnToTheProfileAndThePasswordLogsIn() throws Exception {
		Activity screen = Screens.start(registerIntent());
		((EditText) screen.findViewById(R.id.inputPhone)).setText("13700000001");
		screen.findViewById(R.id.getCode).performClick();
		Screens.settle();
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.inputCode)).setText(backend.lastCode("13700000001"));
		((EditText) screen.findViewById(R.id.password)).setText("pass123");
		((CheckBox) screen.findViewById(R.id.userAgreement)).setChecked(true);
		Screens.click(screen, "注册");

		Intent next = Screens.nextStarted(screen);
		assertEquals(NewPerfectUserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromStart", false));
		assertTrue(screen.isFinishing());
		AccountTest.logIn("13700000001", "pass123");
	}

	@Test
	public void passwordScreenRefusesAShortPasswordThenRegisters() throws Exception {
		Activity form = Screens.start(registerIntent());
		((EditText) form.findViewById(R.id.inputPhone)).setText("13700000002");
		form.findViewById(R.id.getCode).performClick();
		Screens.settle();
		String ticket = ((NewPhoneRegistActivity) form).ticket;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSetPasswordActivity.class).putExtra("ticket", ticket)
				.putExtra("verifyCode", backend.lastCode("13700000002")).putExtra("phone", "13700000002");
		Activity screen = Screens.start(intent);

		((EditText) screen.findViewById(R.id.inputCode)).setText("12345");
		shadowOf(screen).clickMenuItem(1);
		Screens.settle();
		assertEquals("密码长度少于6位", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.inputCode)).setText("123456");
		shadowOf(screen).clickMenuItem(1);
		Screens.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertTrue(AppPrefs.getUserAccount(RuntimeEnvironment.getApplication()).getUserId() > 0);
		AccountTest.logIn("13700000002", "123456");
	}

	@Test
	public void loggedInUserBindsAPhoneWithItsCode() throws Exception {
		AccountTest.logIn("13800000000", "123456");
		Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RegisterByPhoneActivity.class).putExtra("type", 1));
		((EditText) screen.findViewById(R.id.inputPhone)).setText("13700000003");
		screen.findViewById(R.id.getCode).performClick();
		Screens.settle();
		((EditText) screen.findViewById(R.id.inputCode)).setText(backend.lastCode("13700000003"));
		screen.findViewById(R.id.btn_action).performClick();
		Screens.settle();

		assertEquals("恭喜，绑定手机成功，以后您也可以用手机号登录了。", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		AccountTest.logIn("13700000003", "123456");
	}

	@Test
	public void overseasUserSignsUpByEmailWithTheImageCode() throws Exception {
		Activity phoneForm = Screens.start(registerIntent());
		Screens.click(phoneForm, "海外手机用户请点这里");
		Activity screen = Screens.start(Screens.nextStarted(phoneForm));
		assertEquals(NewRegistByEmailActivity.class, screen.getClass());
		((EditText) screen.findViewById(R.id.inputEmail)).setText("ann@example.com");
		((EditText) screen.findViewById(R.id.inputPassword)).setText("mail123");
		((EditText) screen.findViewById(R.id.inputCode)).setText(backend.lastCode("captcha"));
		Screens.settle();
		screen.findViewById(R.id.regist).performClick();
		Screens.settle();

		assertTrue(ShadowToast.showedToast("恭喜，注册成功！"));
		assertEquals(NewPerfectUserActivity.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());
		AccountTest.logIn("ann@example.com", "mail123");
	}

	@Test
	public void accountBindsAnEmailThatThenAwaitsVerification() throws Exception {
		AccountTest.logIn("13900000000", "123456");
		Activity account = Screens.start(AccountManagerActivity.class);
		Screens.click(account, "去绑定邮箱");
		Activity screen = Screens.start(Screens.nextStarted(account));
		assertEquals(VerifyEmailActivity.class, screen.getClass());
		((EditText) screen.findViewById(R.id.content)).setText("qing@example.com");
		shadowOf(screen).clickMenuItem(1);
		Screens.settle();
		assertTrue(AccountTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了"));
		assertTrue(screen.isFinishing());

		AccountTest.logIn("13900000000", "123456");
		account = Screens.start(AccountManagerActivity.class);
		assertTrue(Screens.texts(account).contains("q**@example.com   去验证"));
	}

	/** The sign-up form as the app opens it for a newcomer (type 0). */
	private static Intent registerIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), NewPhoneRegistActivity.class).putExtra("type", 0).putExtra("fromStart", true);
	}

	@Test
	public void emailSignUpWithTheAgreementUntickedIsRefused() throws Exception {
		Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RegisterByEmailActivity.class));
		((EditText) screen.findViewById(R.id.et_email)).setText("bo@example.com");
		((EditText) screen.findViewById(R.id.et_password)).setText("mail123");
		((EditText) screen.findViewById(R.id.et_code)).setText(backend.lastCode("captcha"));
		screen.findViewById(R.id.iv_agreement).performClick();
		screen.findViewById(R.id.btn_register).performClick();
		Screens.settle();

		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("恭喜，注册成功！"));
		assertFalse(screen.isFinishing());
	}
}
