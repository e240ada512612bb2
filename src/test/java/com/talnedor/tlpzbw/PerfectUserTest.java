package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Completing the profile after signing up; a nickname someone else has is refused; the profile holds for the next login. */
@RunWith(RobolectricTestRunner.class)
public class PerfectUserTest {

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
	public void profileIsSavedUnderAFreeNicknameThenMainOpens() throws Exception {
		AccountTest.logIn("13900000000", "123456");
		Activity screen = Screens.start(profileIntent().putExtra("fromStart", true));
		assertTrue(Screens.texts(screen).contains("完善资料"));
		EditText name = (EditText) screen.findViewById(R.id.etName);
		assertEquals("阿青", name.getText().toString());
		assertTrue(((RadioButton) screen.findViewById(R.id.male)).isChecked());

		name.setText("小满");
		screen.findViewById(R.id.tv_save).performClick();
		Screens.settle();
		assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted(screen));

		name.setText("青青");
		screen.findViewById(R.id.tv_save).performClick();
		Screens.settle();
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainFrameActivity.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());

		Activity again = Screens.start(profileIntent());
		assertTrue(Screens.texts(again).contains("编辑资料"));
		assertEquals("青青", ((EditText) again.findViewById(R.id.etName)).getText().toString());
	}

	@Test
	public void newcomersProfileHoldsAtTheNextCodeLoginWithItsStarSign() throws Exception {
		Activity code = LoginTest.openCodeScreen("13700000008");
		LoginTest.typeCode(code, backend.lastCode("13700000008"));
		Activity screen = Screens.start(Screens.nextStarted(code));
		((EditText) screen.findViewById(R.id.etName)).setText("星河");
		screen.findViewById(R.id.female).performClick();
		screen.findViewById(R.id.tvBirth).performClick();
		AnniversaryTest.pickDate(1996, 7, 21);
		screen.findViewById(R.id.tv_save).performClick();
		Screens.settle();
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());

		code = LoginTest.openCodeScreen("13700000008");
		LoginTest.typeCode(code, backend.lastCode("13700000008"));
		assertNotEquals(NewPerfectUserActivity.class.getName(), Screens.nextStarted(code).getComponent().getClassName());
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		main.findViewById(R.id.bottomCenterLayout).performClick();
		Screens.settle();
		assertEquals("巨蟹座", ((TextView) main.findViewById(R.id.tvConstellation)).getText().toString());
	}

	@Test
	public void theOnboardingPageLoadsTheWeixinProfileOfTheTokenItIsGiven() throws Exception {
		WalletTest.login("13800000000", "123456");
		FragmentLinksTest.open("interlocution://fragment?name=PerfectUserFragment&token=wxat1&unionId=wxo1");
		Screens.settle();
		assertEquals("微信用户", RuntimeEnvironment.getApplication().getSharedPreferences("UserMsg", Context.MODE_PRIVATE)
				.getString("weixinNickname", null));
	}

	private static Intent profileIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), NewPerfectUserActivity.class);
	}
}
