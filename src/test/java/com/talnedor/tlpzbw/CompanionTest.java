package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ChatHistory;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.view.ColoredRatingBar;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice companions: a paid voice call through VoiceActivity as IMChatActivity starts it, and following one. */
@RunWith(RobolectricTestRunner.class)
public class CompanionTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Calls companion 2001 (29元/分钟) with the intent the chat's call button builds. */
	private static Activity callCompanion() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.VIBRATE);
		Intent call = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class);
		call.putExtra("account", "2001");
		call.putExtra("avatar", "");
		call.putExtra("price", 29.0 * 100.0);
		call.putExtra("name", "星野老师");
		call.putExtra("calltype", 1);
		return Screens.start(call);
	}

	/** The stored user's wallet (66.5元) pays two minutes of a 29元/分钟 companion: the call is put through and the invite sent; nobody answers within 40 s. */
	@Test
	public void paidCallIsPutThroughAndEndsUnanswered() throws Exception {
		ImChatTest.signIn();
		callCompanion();

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) notice.findViewById(R.id.tv_content)).getText().toString().contains("星野老师"));
		notice.findViewById(R.id.tb).performClick();
		notice.findViewById(R.id.btn_continue).performClick();
		Screens.settle();
		assertFalse(notice.isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		Screens.settle();
		assertEquals("对方未接听", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Once the companion answers, the call is billed from the wallet: the first check takes one minute (66.5元 - 29元 leaves
	 * 37.5元, under 3 minutes, so the low-balance warning shows), and the next check comes a minute later, not seconds later.
	 */
	@Test
	public void answeredCallChargesAMinuteAtATime() throws Exception {
		ImChatTest.signIn();
		callCompanion();
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.tb).performClick();
		notice.findViewById(R.id.btn_continue).performClick();
		Screens.settle();

		AgoraAPIOnlySignal.getInstance(RuntimeEnvironment.getApplication(), "").acceptLastInvite();
		Screens.settle();
		RtcEngine.userJoins(2001);
		Screens.settle();
		Screens.settle();
		assertEquals("余额不足3分钟", ShadowToast.getTextOfLatestToast());
		assertEquals("余额不足3分钟，请及时充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hinth)).getText().toString());

		Thread.sleep(3000);
		Screens.settle();
		assertEquals("余额不足3分钟", ShadowToast.getTextOfLatestToast());

		// The call is in the caller's history, not yet rated; its rating page (as VoiceActivity opens it for the
		// call's channel) offers the words for a chat, and the rating shows on the companion's ratings page
		List<String> history = Screens.texts(Screens.start(AccompanyHistoryActivity.class));
		assertTrue(history.toString(), history.contains("星野老师") && history.contains("未评价"));
		Screens.Answer<ChatHistory> calls = new Screens.Answer<>();
		BirthdayApi.getChatmeHistory(0, 10, calls);
		Screens.settle();
		Activity mark = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MarkVoiceActivity.class).putExtra("avatar", "")
				.putExtra("duration", 120).putExtra("channel", calls.value.getChats().get(0).getChannel()));
		((ColoredRatingBar) mark.findViewById(R.id.descRating)).setRating(5);
		Screens.settle();
		Screens.click(mark, "声音好听");
		mark.findViewById(R.id.btnCommit).performClick();
		Screens.settle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		List<String> marks = Screens.texts(Screens.start(new Intent(RuntimeEnvironment.getApplication(), AccompanyMarkActivity.class).putExtra("uid", "2001")));
		assertTrue(marks.toString(), marks.contains("#声音好听") && marks.contains("小满"));
	}

	/** 阿青's wallet (20元) is short of one minute of a 29元/分钟 companion: the no-balance dialog shows the server's hint and its pay button opens the recharge screen. */
	@Test
	public void callWithTooLowBalanceOffersRecharge() throws Exception {
		Activity login = Screens.start(LoginByAccountActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("13900000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		Activity voice = callCompanion();
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.tb).performClick();
		notice.findViewById(R.id.btn_continue).performClick();
		Screens.settle();

		Dialog noMoney = ShadowDialog.getLatestDialog();
		assertTrue(noMoney.isShowing());
		assertEquals("余额不足1分钟，请先充值", ((TextView) noMoney.findViewById(R.id.tv_hinth)).getText().toString());
		noMoney.findViewById(R.id.btn_pay).performClick();
		assertEquals(RechargeActivity.class.getName(), Screens.nextStarted(voice).getComponent().getClassName());
	}

	/** Following the companion from the chat's tip puts them in the follow list. */
	@Test
	public void followFromChatListsTheCompanion() throws Exception {
		ImChatTest.signIn();
		Activity main = Screens.start(MainFrameActivity.class);
		IMChatActivity.startChat(main, "2001");
		IMChatActivity chat = Screens.start(Screens.nextStarted(main));
		Screens.settle();
		Screens.settle();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_follow).getVisibility());
		chat.findViewById(R.id.tv_follow).performClick();
		Screens.settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		MyApplication.getInstance().logoutNim();

		Activity follows = Screens.start(AccompanyFollowActivity.class);
		assertTrue(Screens.texts(follows).toString(), Screens.texts(follows).contains("星野老师 ♀"));
	}
}
