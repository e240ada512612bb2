package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.tlpzbw.view.PayPsdInputView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and its recharge, paying with the wallet balance, with the pay-password and balance branches. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Signs in through the app's password login call and keeps the account as the login screen does. */
	static void login(String phone, String password) throws Exception {
		BirthdayApi.loginByAccount(phone, password, new ResultCallback<LoginResult>() {
			public void onStart() {
			}

			public void onResult(int code, LoginResult result) {
				AppPrefs.saveAccount(RuntimeEnvironment.getApplication(), result.getUser());
				BirthdayApi.cancelRequests();
			}

			public void onError(ApiException e) {
				throw new AssertionError(e.getMessage());
			}
		});
		Screens.settle();
		assertTrue(AppPrefs.hasToken(RuntimeEnvironment.getApplication()));
	}

	static JSONObject wallet() throws Exception {
		Screens.Answer<ParamRequest> answer = new Screens.Answer<>();
		BirthdayApi.getWallet(answer);
		Screens.settle();
		return answer.value.parseBody();
	}

	private static Intent walletPay(String orderId, double value) {
		return new Intent(RuntimeEnvironment.getApplication(), WalletPayActivity.class).putExtra("orderId", orderId).putExtra("payValue", value);
	}

	@Test
	public void walletShowsTheServerBalanceAndOpensRecharge() throws Exception {
		login("13800000000", "123456");
		Activity wallet = Screens.start(WalletActivity.class);
		assertEquals(String.format("%.2f", wallet().getDouble("balance")), ((TextView) wallet.findViewById(R.id.balance)).getText().toString());

		wallet.findViewById(R.id.recharge).performClick();
		Screens.settle();
		assertEquals(RechargeActivity.class.getName(), Screens.nextStarted(wallet).getComponent().getClassName());
	}

	@Test
	public void rechargeWithAlipayStaysUnpaidUnlessThePayAnswerIsPaid() throws Exception {
		login("13800000000", "123456");
		RechargeActivity recharge = Screens.start(RechargeActivity.class);
		((EditText) recharge.findViewById(R.id.input)).setText("50");
		recharge.findViewById(R.id.next).performClick();
		Screens.settle();
		Screens.settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
		double balance = wallet().getDouble("balance");

		// WeChat: the app opens the weixin: link of the pay page the server names; WeChat's stand-in leaves it unpaid
		ListView channels = (ListView) recharge.findViewById(R.id.list_pay);
		View weixinRow = channels.getAdapter().getView(1, null, channels);
		assertEquals("微信支付", ((TextView) weixinRow.findViewById(R.id.title)).getText().toString());
		weixinRow.performClick();
		recharge.findViewById(R.id.next).performClick();
		Screens.settle();
		Screens.settle();
		Intent weixin = Screens.nextStarted(recharge);
		assertEquals("weixin", weixin.getData().getScheme());
		assertFalse(recharge.isFinishing());
		assertEquals(balance, wallet().getDouble("balance"), 0);

		Screens.click(recharge, "支付宝");
		PayTask.setResultStatus("9000");
		try {
			recharge.findViewById(R.id.next).performClick();
			Screens.settle();
			Screens.settle();
		} finally {
			PayTask.setResultStatus("6001");
		}
		assertTrue(recharge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}

	@Test
	public void payWithThePayPassword() throws Exception {
		login("13800000000", "123456");
		ForumEntity question = new ForumEntity();
		question.setContent("下个月适合搬家吗");
		// the question's pay dialog offers the wallet with its balance; choosing it posts the question and opens the wallet's pay screen
		Activity dialog = Screens.start(new Intent(RuntimeEnvironment.getApplication(), InterlocutionPayDialogActivity.class)
				.putExtra("type", "tarot").putExtra("ForumEntity", question));
		assertTrue(Screens.texts(dialog).toString(), Screens.texts(dialog).contains("余额：¥66.5"));
		Screens.click(dialog, "钱包支付");
		Robolectric.buildService(PostForumService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		Screens.settle();
		Intent toPay = Screens.nextStarted(dialog);
		assertEquals(10.0, toPay.getDoubleExtra("payValue", 0), 0);
		WalletPayActivity pay = Screens.start(toPay);
		assertEquals("钱包余额：66.5元", ((TextView) pay.findViewById(R.id.tv_balance)).getText().toString());
		((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("123456");
		Screens.settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(56.5, wallet().getDouble("balance"), 0);
		Activity records = Screens.start(WalletDetailActivity.class);
		assertTrue(Screens.texts(records).toString(), Screens.texts(records).containsAll(Arrays.asList("提问", "-10.00")));

		pay.findViewById(R.id.tv_cancel).performClick();
		assertTrue(pay.isFinishing());
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("payResult", false));
	}

	@Test
	public void payWithoutAPayPasswordOpensThePasswordPage() throws Exception {
		login("13900000000", "123456");
		WalletPayActivity pay = Screens.start(walletPay("o2", 5));
		((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("000000");
		Screens.settle();
		Intent next = Screens.nextStarted(pay);
		assertNotNull(next);
		assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").endsWith("/account/pay_password"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void wrongPayPasswordIsRefusedAndNothingIsPaid() throws Exception {
		login("13800000000", "123456");
		WalletPayActivity pay = Screens.start(walletPay("o3", 9.9));
		((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("654321");
		Screens.settle();
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("密码错误，请重新输入", ((TextView) pay.findViewById(R.id.tv_info)).getText().toString());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void tooLittleBalanceLeadsToRecharge() throws Exception {
		login("13900000000", "123456");
		WalletPayActivity pay = Screens.start(walletPay("o4", 88));
		assertEquals("钱包余额不足：20.0元", ((TextView) pay.findViewById(R.id.tv_balance)).getText().toString());
		Screens.click(pay, "去充值");
		Intent next = Screens.nextStarted(pay);
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(30, next.getIntExtra("value", 0));
	}

	@Test
	public void rechargeOfAnAmountThatIsNoNumberAsksForACorrectAmount() throws Exception {
		login("13800000000", "123456");
		RechargeActivity recharge = Screens.start(RechargeActivity.class);
		((EditText) recharge.findViewById(R.id.input)).setText(".");
		recharge.findViewById(R.id.next).performClick();
		Screens.settle();
		assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Screens.nextStarted(recharge));
	}

	/** Back on the password-free offer shown after paying tells the caller the payment went through. */
	@Test
	public void backAfterPayingReportsThePayment() throws Exception {
		Backend own = Screens.startBackend();                  // the payment leaves the class's wallet as the other tests find it
		try {
			payThenGoBack();
		} finally {
			own.stop();
			System.setProperty("birthday.api.base", backend.getBaseUrl());
		}
	}

	private static void payThenGoBack() throws Exception {
		login("13800000000", "123456");
		ForumEntity question = new ForumEntity();
		question.setContent("下个月适合搬家吗");
		Activity dialog = Screens.start(new Intent(RuntimeEnvironment.getApplication(), InterlocutionPayDialogActivity.class)
				.putExtra("type", "tarot").putExtra("ForumEntity", question));
		Screens.click(dialog, "钱包支付");
		Robolectric.buildService(PostForumService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		Screens.settle();
		WalletPayActivity pay = Screens.start(Screens.nextStarted(dialog));
		((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("123456");
		Screens.settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		pay.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(pay.isFinishing());
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("payResult", false));
	}
}
