package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Withdrawing cash from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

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
	public void withdrawingTakesTheMoneyOffTheServerBalance() throws Exception {
		WalletTest.login("13800000000", "123456");
		withdrawing("10");

		Dialog password = ShadowDialog.getLatestDialog();
		assertEquals("提现\u00a5 10", ((TextView) password.findViewById(R.id.hint)).getText().toString());
		((EditText) password.findViewById(R.id.input)).setText("123456");
		password.findViewById(R.id.ok).performClick();
		Screens.settle();

		assertEquals("提现¥10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.money)).getText().toString());
		assertEquals(56.5, WalletTest.wallet().getDouble("balance"), 0);
		String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.code)).getText().toString();
		Activity codes = Screens.start(WalletCodeActivity.class);
		assertTrue(Screens.texts(codes).toString(), code.startsWith("提现口令") && Screens.texts(codes).contains(code));
	}

	@Test
	public void tooMuchIsRefusedAndNoPayPasswordOpensThePasswordPage() throws Exception {
		WalletTest.login("13800000000", "123456");
		WithdrawActivity withdraw = withdrawing("100");
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted(withdraw));

		WalletTest.login("13900000000", "123456");
		withdraw = withdrawing("5");
		Intent next = Screens.nextStarted(withdraw);
		assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").endsWith("/account/pay_password"));
	}

	/** An amount typed with three decimals is cut to two before the first tap, so two decimals are withdrawn. */
	@Test
	public void anAmountIsCutToTwoDecimalsBeforeTheFirstTap() throws Exception {
		WalletTest.login("13800000000", "123456");
		withdrawing("10.555");
		Dialog password = ShadowDialog.getLatestDialog();
		assertEquals("提现\u00a5 10.55", ((TextView) password.findViewById(R.id.hint)).getText().toString());
	}

	/** The withdraw screen with the amount typed and its next button tapped. */
	private static WithdrawActivity withdrawing(String amount) throws Exception {
		WithdrawActivity withdraw = Screens.start(WithdrawActivity.class);
		((EditText) withdraw.findViewById(R.id.input)).setText(amount);
		withdraw.findViewById(R.id.next).performClick();
		Screens.settle();
		return withdraw;
	}
}
