package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.fragement.FallHongbaoFragment;
import com.talnedor.tlpzbw.fragement.HongbaoFragment;
import com.talnedor.tlpzbw.view.PayPsdInputView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Sending a birthday red packet from a friend's birthday page, paid from the wallet with the pay password. */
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
		HongbaoFragment hongbao = openRedPacket();
		FragmentActivity host = hongbao.getActivity();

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

	/** An emptied amount field: confirm stays on the red packet dialog instead of throwing. */
	@Test
	public void anEmptiedAmountStaysOnTheDialog() throws Exception {
		HongbaoFragment hongbao = openRedPacket();
		View dialog = hongbao.getDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.input)).setText("");
		dialog.findViewById(R.id.confirm).performClick();
		assertNull(Screens.nextStarted(hongbao.getActivity()));
	}

	/** The name the visitor gives for himself stays his: the lucky red packet opened next still names the birthday person. */
	@Test
	public void theLuckyRedPacketNamesTheBirthdayPersonNotTheVisitor() throws Exception {
		Map<String, JSONObject> docs = ReflectionHelpers.getField(backend, "docs");
		docs.put("open_lucky_red_packet", new JSONObject().put("code", "1").put("ticket", "t1"));
		try {
			HongbaoFragment hongbao = openRedPacket();
			FragmentActivity host = hongbao.getActivity();
			hongbao.getDialog().getWindow().getDecorView().findViewById(R.id.hongbaoLayout).performClick();
			Screens.settle();
			FallHongbaoFragment lucky = null;
			for (Fragment f : host.getSupportFragmentManager().getFragments()) {
				if (f instanceof FallHongbaoFragment) {
					lucky = (FallHongbaoFragment) f;
				}
			}
			View dialog = lucky.getDialog().getWindow().getDecorView();
			assertEquals("阿青快过生日了", ((TextView) dialog.findViewById(R.id.label1)).getText().toString());
		} finally {
			docs.remove("open_lucky_red_packet");
		}
	}

	/** Signs in as 小满, opens 阿青's birthday page and its red packet dialog, giving the name it asks for first. */
	private static HongbaoFragment openRedPacket() throws Exception {
		WalletTest.login("13800000000", "123456");
		FragmentActivity host = (FragmentActivity) FragmentLinksTest.open("interlocution://happybirthday?shouxing=10002");
		host.findViewById(R.id.redpacketLayout).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_phone)).setText("小满");
		name.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		return (HongbaoFragment) host.getSupportFragmentManager().findFragmentByTag("");
	}
}
