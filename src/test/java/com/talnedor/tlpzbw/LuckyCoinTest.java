package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.TitledItem;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lucky coins — daily sign-in and the invite on the coin screen, then giving coins away from the coin wallet. */
@RunWith(RobolectricTestRunner.class)
public class LuckyCoinTest {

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
	public void signingInEarnsCoinsThatTheWalletGivesAway() throws Exception {
		WalletTest.login("13800000000", "123456");
		LuckyCoinActivity coins = Screens.start(LuckyCoinActivity.class);
		certify(coins);
		assertEquals("福币余额：100", text(coins, R.id.tv_balance));
		assertEquals("签到", text(coins, R.id.tv_sign));
		coins.findViewById(R.id.iv_invite).performClick();
		Intent invite = Screens.linked(Screens.nextStarted(coins));
		assertEquals(LuckyCoinDetailActivity.class.getName(), invite.getComponent().getClassName());
		LuckyCoinDetailActivity detail = Screens.start(invite);
		detail.findViewById(R.id.invite).performClick();
		Screens.settle();
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// WeChat's answer to the bind request, as WXEntryActivity passes it on
		detail.sendBroadcast(new Intent("com.octinn.weixin").putExtra("code", "c1"));
		Screens.settle();
		detail.findViewById(R.id.invite).performClick();
		Screens.settle();
		Screens.settle();
		assertNotNull(dialogWith(R.id.shareContent));
		detail = Screens.start(invite);
		// the shared invite is listed, not yet registered; only completed invites count
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("未注册"));
		assertTrue(text(detail, R.id.inveteInfo), text(detail, R.id.inveteInfo).startsWith("您已成功邀请0位好友"));

		coins.findViewById(R.id.signLayout).performClick();
		Screens.settle();
		assertEquals("已签到", text(coins, R.id.tv_sign));
		Dialog hint = dialogWith(R.id.tv_info);
		assertEquals("签到成功，获得10福币，明天再来哦", ((TextView) hint.findViewById(R.id.tv_info)).getText().toString());
		hint.findViewById(R.id.btn_confirm).performClick();

		coins.findViewById(R.id.detailLayout).performClick();
		LKCWalletActivity wallet = Screens.start(Screens.nextStarted(coins));
		assertEquals("110", text(wallet, R.id.tv_balance));
		assertTrue(Screens.texts(wallet).toString(), Screens.texts(wallet).contains("+10"));

		wallet.findViewById(R.id.btn_give).performClick();
		Screens.settle();
		Dialog give = dialogWith(R.id.et_address);
		((EditText) give.findViewById(R.id.et_address)).setText("FOC55aa0001");
		((EditText) give.findViewById(R.id.et_value)).setText("30");
		give.findViewById(R.id.btn_give).performClick();
		Screens.settle();
		assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
		List<String> texts = Screens.texts(wallet);
		assertTrue(texts.toString(), texts.contains("-30") && texts.contains("FOC55aa0001"));
		assertEquals("80", coinDetail().getName());
	}

	@Test
	public void aSecondSignInAndGivingMoreThanTheBalanceChangeNothing() throws Exception {
		WalletTest.login("13900000000", "123456");
		LuckyCoinActivity coins = Screens.start(LuckyCoinActivity.class);
		certify(coins);
		coins.findViewById(R.id.signLayout).performClick();
		Screens.settle();
		coins.findViewById(R.id.signLayout).performClick();
		Screens.settle();
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		assertEquals("110", coinDetail().getName());

		coins.findViewById(R.id.detailLayout).performClick();
		LKCWalletActivity wallet = Screens.start(Screens.nextStarted(coins));
		wallet.findViewById(R.id.btn_give).performClick();
		Screens.settle();
		Dialog give = dialogWith(R.id.et_address);
		((EditText) give.findViewById(R.id.et_address)).setText("FOC55aa0001");
		((EditText) give.findViewById(R.id.et_value)).setText("111");
		give.findViewById(R.id.btn_give).performClick();
		Screens.settle();
		assertEquals("福币余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals("110", coinDetail().getName());
	}

	/** The screen asks for real-name certification; the user certifies on the certify screen and comes back. */
	private static void certify(LuckyCoinActivity coins) throws Exception {
		Dialog ask = dialogWith(R.id.btn_certify);
		ask.findViewById(R.id.btn_certify).performClick();
		Intent certify = Screens.nextStarted(coins);
		assertEquals(UserCertifyActivity.class.getName(), certify.getComponent().getClassName());
		final String[] page = new String[1];
		BirthdayApi.certifyAccount("王小满", "11010519491231002X", "", "", new ResultCallback<ParamRequest>() {
			public void onStart() {
			}

			public void onResult(int code, ParamRequest result) {
				page[0] = result.getParam("url");
			}

			public void onError(ApiException e) {
				throw new AssertionError(e.getMessage());
			}
		});
		Screens.settle();
		new java.net.URL(page[0]).openStream().close(); // the result page certifies
		shadowOf(coins).receiveResult(certify, Activity.RESULT_OK, null);
		Screens.settle();
	}

	/** The shown dialog that holds this view, newest first. */
	private static Dialog dialogWith(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i);
			}
		}
		throw new AssertionError("no dialog shows " + id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static TitledItem coinDetail() throws Exception {
		Screens.Answer<TitledItem> answer = new Screens.Answer<>();
		BirthdayApi.getLuckyCoinDetail(answer);
		Screens.settle();
		return answer.value;
	}
}
