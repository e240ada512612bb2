package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnedor.BroadcasterRankListActivity;
import com.talnedor.api.MasterRanking;
import com.talnedor.app.entity.UserProfile;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.MVP.FansContributionList.View.FansRewardListActivity;
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftItem;
import com.talnedor.tlpzbw.MVP.liveGift.View.LiveGiftBottomActivity;
import com.talnedor.tlpzbw.api.parser.RankListParser;
import com.talnedor.tlpzbw.view.PayPsdInputView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live streaming: the live list and a live room on the Agora stand-in: barrage, hearts, gifts, free time, co-host, the broadcaster's beauty sheet. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Signed in (the review over), the live tab shows and lists the rooms the server has; tapping one opens its room through the item's link. */
	@Test
	public void liveTabListsRoomsAndOpensOne() throws Exception {
		ImChatTest.signIn();
		Activity main = Screens.start(MainFrameActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBirthLayout).getVisibility());
		main.findViewById(R.id.bottomBirthLayout).performClick();
		Screens.settle();
		List<String> texts = Screens.texts(main);
		assertTrue(texts.toString(), texts.contains("情感答疑"));
		assertTrue(texts.toString(), texts.contains("热度 128"));

		Screens.click(main, "情感答疑");
		Intent room = Screens.nextStarted(main);
		assertNotNull("no room opened", room);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(room, 0);
		assertEquals(LiveRoomActivity.class.getName(), target.activityInfo.name);
	}

	/** Entering a room joins its channel (a welcome shows), and a barrage typed in LiveChatActivity shows in the room. */
	@Test
	public void enteringARoomWelcomesAndShowsTheBarrageSent() throws Exception {
		ImChatTest.signIn();
		Activity main = Screens.start(LiveListActivity.class);
		Screens.click(main, "情感答疑");
		Intent link = Screens.nextStarted(main);
		link.setClassName(main, LiveRoomActivity.class.getName());
		Activity room = Screens.start(link);
		clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入");
		Screens.settle();
		assertTrue(Screens.texts(room).toString(), joined(Screens.texts(room), "欢迎 "));

		room.findViewById(R.id.tv_chat).performClick();
		ShadowActivity.IntentForResult chat = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(LiveChatActivity.class.getName(), chat.intent.getComponent().getClassName());
		Intent typed = new Intent().putExtra("content", "老师好").putExtra("isSend", true);
		shadowOf(room).receiveResult(chat.intent, Activity.RESULT_OK, typed);
		Screens.settle();
		assertTrue(Screens.texts(room).toString(), joined(Screens.texts(room), "：老师好"));
	}

	/** A picture picked from the gallery goes to the room uploaded: the channel message carries its web address, not the sender's local one. */
	@Test
	public void aPickedPictureIsSentAsItsUploadedAddress() throws Exception {
		Activity room = enterRoom();
		java.io.File picture = new java.io.File(room.getCacheDir(), "picked.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		room.findViewById(R.id.iv_imgAction).performClick();
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Screens.settle();
		List<UserProfile> messages = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "channelFragment"), "messages");
		UserProfile sent = messages.get(messages.size() - 1);
		assertEquals(1, sent.getType());
		assertTrue(sent.getIntro(), sent.getIntro().startsWith(backend.getBaseUrl() + "/files/"));
	}

	/** A viewer lights the room up (only the first heart is noted), sends a gift the gift sheet returns, sees the free time and asks to co-host. */
	@Test
	public void heartsGiftFreeTimeAndACoHostRequest() throws Exception {
		Activity room = enterRoom();
		room.findViewById(R.id.rootLayout).performClick();
		Screens.settle();
		room.findViewById(R.id.rootLayout).performClick();
		Screens.settle();
		assertEquals(Screens.texts(room).toString(), 1, count(Screens.texts(room), " 点亮了"));

		room.findViewById(R.id.iv_gift).performClick();
		Intent toGifts = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(LiveGiftBottomActivity.class.getName(), toGifts.getComponent().getClassName());
		GiftItem rose = new GiftItem();
		rose.setName("玫瑰");
		rose.setCount(3);
		rose.setCartoonUrl(backend.getBaseUrl() + "/files/rose.svga");
		shadowOf(room).receiveResult(toGifts, Activity.RESULT_OK, new Intent().putExtra("liveGiftBean", rose));
		Screens.settle();
		assertEquals(Screens.texts(room).toString(), 1, count(Screens.texts(room), " 送出 玫瑰 x3"));

		room.findViewById(R.id.tv_free).performClick();
		assertEquals("免费时长可用于与主播连麦，剩余0分钟", text(room, R.id.tv_tip_give_time));

		room.findViewById(R.id.tv_lianMai).performClick();
		assertEquals("申请连麦，主播同意后即可上麦", text(room, R.id.tv_lmState));
		room.findViewById(R.id.tv_action).performClick();
		Screens.settle();
		assertEquals("等待主播同意...", text(room, R.id.tv_lmState));
		assertEquals("取消申请", text(room, R.id.tv_action));
	}

	/** A gift chosen in the room's gift sheet is ordered, paid from the wallet, shown in the room and counted in the broadcaster's fans' contribution list. */
	@Test
	public void giftSentFromTheSheetCountsInTheBroadcastersContributionList() throws Exception {
		Activity room = enterRoom();
		double balance = WalletTest.wallet().getDouble("balance");
		room.findViewById(R.id.iv_gift).performClick();
		Intent toGifts = shadowOf(room).getNextStartedActivityForResult().intent;
		Activity sheet = Screens.start(toGifts);
		assertTrue(Screens.texts(sheet).toString(), Screens.texts(sheet).contains("玫瑰"));
		sheet.findViewById(R.id.tv_gift_do).performClick();
		Screens.settle();
		Intent toPay = shadowOf(sheet).getNextStartedActivityForResult().intent;
		Activity payDialog = Screens.start(toPay);
		Screens.click(payDialog, "钱包支付");
		Intent toWallet = shadowOf(payDialog).getNextStartedActivityForResult().intent;
		WalletPayActivity wallet = Screens.start(toWallet);
		((PayPsdInputView) wallet.findViewById(R.id.input_pwd)).setText("123456");
		Screens.settle();
		wallet.findViewById(R.id.tv_cancel).performClick();
		shadowOf(payDialog).receiveResult(toWallet, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
		shadowOf(sheet).receiveResult(toPay, shadowOf(payDialog).getResultCode(), shadowOf(payDialog).getResultIntent());
		// the room, gone behind the screens it opened, comes back to the front (as Android pauses and resumes it) with the sheet's result
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
		Screens.settle();
		shadowOf(room).receiveResult(toGifts, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		Screens.settle();
		assertEquals(Screens.texts(room).toString(), 1, count(Screens.texts(room), " 送出 玫瑰 x1"));
		assertEquals(balance - 1, WalletTest.wallet().getDouble("balance"), 0.001);

		room.findViewById(R.id.rl_rank).performClick();
		Activity fans = Screens.start(Screens.nextStarted(room));
		assertEquals(FansRewardListActivity.class, fans.getClass());
		List<String> texts = Screens.texts(fans);
		assertTrue(texts.toString(), texts.contains("小满") && texts.contains("贡献100"));
	}

	/** The broadcaster ranking reloaded (as on coming back to it) keeps the tab picked and lists that tab's new entries; the top three show once a load has them. */
	@Test
	public void rankingReloadShowsThePickedTabsNewListAndTheTopThree() throws Exception {
		BroadcasterRankListActivity rank = Screens.start(BroadcasterRankListActivity.class);
		new BroadcasterRankListActivity.RankLoadCallback(rank, false).onResult(200, ranking("甲", "乙", ""));
		assertEquals(View.GONE, rank.findViewById(R.id.zhouLayout).getVisibility());
		((ViewGroup) rank.findViewById(R.id.segmentTablayout)).getChildAt(1).performClick();
		assertEquals("乙", rankedName(rank));

		new BroadcasterRankListActivity.RankLoadCallback(rank, true).onResult(200, ranking("丙", "丁", "{\"user\":{\"nickname\":\"上周冠军\"}}"));
		assertEquals("丁", rankedName(rank));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.zhouLayout).getVisibility());
		assertEquals("上周冠军", text(rank, R.id.midName));
	}

	/** The server's ranking: 周榜 (the default tab) and 总榜 with one broadcaster each, and last week's top entries. */
	private static MasterRanking ranking(String week, String total, String lastWeek) throws Exception {
		return new RankListParser().parseRank("{\"current\":[{\"tab_name\":\"周榜\",\"is_default\":1,\"items\":[{\"user\":{\"nickname\":\"" + week
				+ "\"}}]},{\"tab_name\":\"总榜\",\"items\":[{\"user\":{\"nickname\":\"" + total + "\"}}]}],\"last_week\":[" + lastWeek + "]}");
	}

	private static String rankedName(Activity rank) {
		ListView list = (ListView) rank.findViewById(R.id.listview);
		return ((MasterRanking.Section.SectionItem) list.getAdapter().getItem(0)).getDetail().getCode();
	}

	/** Channel messages from the broadcaster count only when addressed to this viewer: free minutes, then the co-host answer. */
	@Test
	public void broadcasterMessagesCountOnlyForTheViewerTheyName() throws Exception {
		Activity room = enterRoom();
		int me = (int) MyApplication.getInstance().getAccount().getUid();
		room.findViewById(R.id.tv_lianMai).performClick();
		room.findViewById(R.id.tv_action).performClick();
		Screens.settle();

		fromBroadcaster("{\"type\":14,\"uid\":2001,\"name\":\"星野老师\",\"targetUid\":" + (me + 1) + ",\"liveLMFreeTime\":5}");
		fromBroadcaster("{\"type\":4,\"uid\":2001,\"name\":\"星野老师\",\"targetUid\":" + (me + 1) + "}");
		assertEquals("免费时长0分钟", text(room, R.id.tv_free));
		assertEquals("等待主播同意...", text(room, R.id.tv_lmState));

		fromBroadcaster("{\"type\":14,\"uid\":2001,\"name\":\"星野老师\",\"targetUid\":" + me + ",\"liveLMFreeTime\":10}");
		assertEquals("免费时长10分钟", text(room, R.id.tv_free));
		fromBroadcaster("{\"type\":4,\"uid\":2001,\"name\":\"星野老师\",\"targetUid\":" + me + "}");
		assertEquals("连麦中", text(room, R.id.tv_lmState));
		assertEquals(View.VISIBLE, room.findViewById(R.id.lming).getVisibility());
	}

	/** A gift message that carries no gift is left out of the room's messages, and the room goes on. */
	@Test
	public void aGiftMessageWithoutItsGiftIsLeftOut() throws Exception {
		Activity room = enterRoom();
		fromBroadcaster("{\"type\":16,\"uid\":2001,\"name\":\"星野老师\"}");
		assertEquals(Screens.texts(room).toString(), 0, count(Screens.texts(room), " 送出 "));
	}

	/** A room opened by a server link as its broadcaster (role 1) offers the beauty sheet, which turns beauty on and keeps it. */
	@Test
	public void broadcasterTurnsBeautyOnInTheBeautySheet() throws Exception {
		ImChatTest.signIn();
		Activity main = Screens.start(LiveListActivity.class);
		CommonUtils.handleUrl(main, "interlocution://liveroom?intent="
				+ Uri.encode("{\"channel\":\"ch10001\",\"token\":\"\",\"role\":1,\"broadcasterUid\":10001,\"liveMode\":1}"));
		Intent link = Screens.nextStarted(main);
		link.setClassName(main, LiveRoomActivity.class.getName());
		Activity room = Screens.start(link);
		clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入");
		Screens.settle();

		room.findViewById(R.id.tv_beauty).performClick();
		Screens.settle();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		sheet.findViewById(R.id.tv_on).performClick();
		sheet.findViewById(R.id.iv_close).performClick();
		Screens.settle();
		assertTrue(AppPrefs.isBeautyOpen());
	}

	/** Signed in, opens the room of the live list's first item through its link and enters it. */
	private static Activity enterRoom() throws Exception {
		ImChatTest.signIn();
		Activity main = Screens.start(LiveListActivity.class);
		Screens.click(main, "情感答疑");
		Intent link = Screens.nextStarted(main);
		link.setClassName(main, LiveRoomActivity.class.getName());
		Activity room = Screens.start(link);
		clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入");
		Screens.settle();
		return room;
	}

	/** What the broadcaster (uid 2001) sends to the room, delivered by the signalling stand-in. */
	private static void fromBroadcaster(String message) throws InterruptedException {
		MyApplication.getInstance().getAgoraSignal().receiveChannelMessage("ch3001", "2001", 0, message);
		Screens.settle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int count(List<String> texts, String part) {
		int n = 0;
		for (String text : texts) {
			n += text.contains(part) ? 1 : 0;
		}
		return n;
	}

	private static boolean clickIn(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			while (!view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean joined(List<String> texts, String part) {
		for (String text : texts) {
			if (text.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** A custom count too large for a number, typed in the room's gift sheet and sent with go, is not sent: the sheet stays open. */
	@Test
	public void aCustomGiftCountTooLargeIsNotSent() throws Exception {
		Activity room = enterRoom();
		room.findViewById(R.id.iv_gift).performClick();
		Activity sheet = Screens.start(shadowOf(room).getNextStartedActivityForResult().intent);
		((android.widget.EditText) sheet.findViewById(R.id.edt_custom)).setText("99999999999");
		sheet.findViewById(R.id.btn_go).performClick();
		Screens.settle();
		assertTrue(!sheet.isFinishing());
	}

	/** A room opened without a room to show (no entity, no link data) is left with back. */
	@Test
	public void backLeavesARoomOpenedWithoutARoom() throws Exception {
		ImChatTest.signIn();
		Activity room = Screens.start(LiveRoomActivity.class);
		room.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		room.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		Screens.settle();
		assertTrue(room.isFinishing());
	}
}
