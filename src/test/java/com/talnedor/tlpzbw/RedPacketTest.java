package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.fragement.HongbaoFragment;
import com.talnedor.tlpzbw.view.PayPsdInputView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 46 (send a birthday red packet from a friend's birthday page, paid from the wallet with the pay password). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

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
	public void aChosenServerValueGoesToThePayScreenAndStaysUnpaid() throws Exception {
		WalletTest.login("13800000000", "123456");
		FragmentActivity host = (FragmentActivity) FragmentLinksTest.open("interlocution://happybirthday?shouxing=10002");
		host.findViewById(R.id.redpacketLayout).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_phone)).setText("小满");
		name.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		HongbaoFragment hongbao = (HongbaoFragment) host.getSupportFragmentManager().findFragmentByTag("");

		View dialog = hongbao.getDialog().getWindow().getDecorView();
		GridView values = (GridView) dialog.findViewById(R.id.gv);
		assertEquals(2, values.getAdapter().getCount());
		View second = values.getAdapter().getView(1, null, values);
		assertEquals("52元", ((TextView) second.findViewById(R.id.value)).getText().toString());
		values.performItemClick(second, 1, 1);
		assertEquals("52", ((EditText) dialog.findViewById(R.id.input)).getText().toString());

		dialog.findViewById(R.id.confirm).performClick();
		Intent pay = Screens.nextStarted(host);
		assertEquals(HongBaoPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(52.0, pay.getDoubleExtra("price", 0), 0);
		assertEquals("13900000000", pay.getStringExtra("phone"));

		HongBaoPayActivity payScreen = Screens.start(pay);
		Screens.click(payScreen, "支付宝");
		Screens.settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(payScreen.isFinishing());

		Screens.click(payScreen, "钱包支付");
		WalletPayActivity wallet = Screens.start(Screens.nextStarted(payScreen));
		((PayPsdInputView) wallet.findViewById(R.id.input_pwd)).setText("654321");
		Screens.settle();
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(66.5, WalletTest.wallet().getDouble("balance"), 0);
		((PayPsdInputView) wallet.findViewById(R.id.input_pwd)).setText("123456");
		Screens.settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(14.5, WalletTest.wallet().getDouble("balance"), 0);
	}
}
