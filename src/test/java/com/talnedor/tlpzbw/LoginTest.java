package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnedor.api.BirthdayApi;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The onboarding agreement gate, the phone + SMS code login, WeChat login, account + password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
	public void guideRefusesEntryUntilTheAgreementIsAccepted() throws Exception {
		GuideForNew guide = Screens.start(GuideForNew.class);
		guide.findViewById(R.id.iv_agreement).performClick();
		Screens.click(guide, "先去看看");
		assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted(guide));

		guide.findViewById(R.id.tv_agreement).performClick();
		Intent agreement = Screens.nextStarted(guide);
		assertEquals(WebBrowserActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals(0, agreement.getIntExtra("style", -1));

		guide.findViewById(R.id.iv_agreement).performClick();
		Screens.click(guide, "先去看看");
		assertEquals(MainFrameActivity.class.getName(), Screens.nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void newPhoneLogsInWithTheSmsCodeAndGoesOnToCompleteTheProfile() throws Exception {
		Activity codeScreen = openCodeScreen("13900000001");
		typeCode(codeScreen, backend.lastCode("13900000001"));

		Intent next = Screens.nextStarted(codeScreen);
		assertNotNull("no screen after the code", next);
		assertEquals(NewPerfectUserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromStart", false));
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(AppPrefs.getUserAccount(context).getUserId() > 0);
		assertTrue(AppPrefs.getUserAccount(context).getAuthToken().length() > 0);
	}

	/** The phone login from the wallet: a guest is asked for the phone, and "下一步" opens the code screen (area code 86), which logs in. */
	@Test
	public void guestWalletAsksForThePhoneAndNextOpensTheCodeScreen() throws Exception {
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		main.findViewById(R.id.bottomCenterLayout).performClick();
		Screens.settle();
		main.findViewById(R.id.walletLayout).performClick();
		Activity login = Screens.start(Screens.nextStarted(Screens.start(Screens.nextStarted(main))));
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.et_phone)).setText("13900000004");
		Screens.click(login, "下一步");
		Activity codeScreen = Screens.start(Screens.nextStarted(login));
		assertEquals(AuthCodeActivity.class, codeScreen.getClass());
		assertEquals("86", codeScreen.getIntent().getStringExtra("areaCode"));
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		typeCode(codeScreen, backend.lastCode("13900000004"));
		assertEquals(NewPerfectUserActivity.class.getName(), Screens.nextStarted(codeScreen).getComponent().getClassName());
	}

	@Test
	public void wrongCodeShowsTheServersMessageAndSavesNoToken() throws Exception {
		Activity codeScreen = openCodeScreen("13900000002");
		String right = backend.lastCode("13900000002");
		typeCode(codeScreen, right.equals("1111") ? "2222" : "1111");

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted(codeScreen));
		assertEquals("", AppPrefs.getUserAccount(RuntimeEnvironment.getApplication()).getAuthToken());
	}

	/** The SMS login screen: a send that fails while the counter runs (the network drops) leaves "重新获取", which sends again. */
	@Test
	public void smsSendThatFailsMidCountdownCanBeSentAgain() throws Exception {
		LoginWithPhoneActivity screen = Screens.start(LoginWithPhoneActivity.class);
		((EditText) screen.findViewById(R.id.inputPhone)).setText("13900000005");
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty(BirthdayApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			screen.findViewById(R.id.getCode).performClick();
			Screens.settle();
		} finally {
			System.setProperty(BirthdayApi.BASE_URL_PROPERTY, backend.getBaseUrl());
		}
		Screens.settle();
		assertTrue(Screens.texts(screen).contains("重新获取"));

		screen.findViewById(R.id.getCode).performClick();
		Screens.settle();
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(backend.lastCode("13900000005"));
	}

	@Test
	public void weixinNewcomerBindsAPhoneThenLogsStraightIn() throws Exception {
		WXEntryActivity wx = weixinAuthorized("wxcode1");
		Intent bind = Screens.nextStarted(wx);
		assertEquals(NewLoginActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getBooleanExtra("fromBind", false));

		Activity login = Screens.start(bind);
		assertTrue(Screens.texts(login).contains("绑定手机号"));
		((EditText) login.findViewById(R.id.etPhone)).setText("13900000003");
		login.findViewById(R.id.tvGetCode).performClick();
		Activity codeScreen = Screens.start(Screens.nextStarted(login));
		typeCode(codeScreen, backend.lastCode("13900000003"));
		assertEquals(NewPerfectUserActivity.class.getName(), Screens.nextStarted(codeScreen).getComponent().getClassName());

		wx = weixinAuthorized("wxcode1");
		assertEquals(MainFrameActivity.class.getName(), Screens.nextStarted(wx).getComponent().getClassName());
		assertTrue(AppPrefs.getUserAccount(RuntimeEnvironment.getApplication()).toSocialJson().contains("wxowxcode1"));
	}

	@Test
	public void accountAndPasswordLogIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByAccountActivity.class).putExtra("fromStart", true);
		Activity screen = Screens.start(intent);
		((EditText) screen.findViewById(R.id.et_account)).setText("13800000000");
		((EditText) screen.findViewById(R.id.et_password)).setText("654321");
		screen.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		assertTrue(dialogTexts().contains("密码输入错误"));
		assertNull(Screens.nextStarted(screen));

		((EditText) screen.findViewById(R.id.et_password)).setText("123456");
		screen.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		assertEquals(MainFrameActivity.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());
		assertEquals(10001, AppPrefs.getUserAccount(RuntimeEnvironment.getApplication()).getUserId());
	}

	/** WeChat hands the app's entry screen a granted authorization for the guide's request (state "start"). */
	private static WXEntryActivity weixinAuthorized(String code) throws Exception {
		WXEntryActivity wx = Screens.start(WXEntryActivity.class);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = code;
		resp.state = "start";
		wx.onResp(resp);
		Screens.settle();
		return wx;
	}

	private static List<String> dialogTexts() {
		List<String> texts = new ArrayList<>();
		collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> out) {
		if (view instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Guide → "login" → phone typed → get code: the code screen, which sends the SMS as it opens. */
	static Activity openCodeScreen(String phone) throws Exception {
		GuideForNew guide = Screens.start(GuideForNew.class);
		guide.findViewById(R.id.tv_login).performClick();
		Activity login = Screens.start(Screens.nextStarted(guide));
		assertEquals(NewLoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.etPhone)).setText(phone);
		login.findViewById(R.id.tvGetCode).performClick();
		Activity codeScreen = Screens.start(Screens.nextStarted(login));
		assertEquals(AuthCodeActivity.class, codeScreen.getClass());
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		return codeScreen;
	}

	/** Types the code into the code boxes, one digit a box, as the keyboard would. */
	static void typeCode(Activity screen, String code) throws InterruptedException {
		List<EditText> boxes = new ArrayList<>();
		collectEdits(screen.findViewById(R.id.inputCode), boxes);
		assertEquals(code.length(), boxes.size());
		for (int i = 0; i < boxes.size(); i++) {
			boxes.get(i).setText(code.substring(i, i + 1));
		}
		Screens.settle();
	}

	private static void collectEdits(View view, List<EditText> out) {
		if (view instanceof EditText) {
			out.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectEdits(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
