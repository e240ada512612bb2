package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Message centre and system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The messages tab opens the system messages, which show what the server holds; once read, their dot stays off. */
	@Test
	public void messagesTabOpensSystemMessages() throws Exception {
		ImChatTest.signIn();
		Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class).putExtra("position", 2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.sysDot).getVisibility());
		main.findViewById(R.id.sysLayout).performClick();
		Activity sys = Screens.start(Screens.nextStarted(main));
		assertEquals(SysMsgActivity.class, sys.getClass());
		List<String> texts = Screens.texts(sys);
		assertTrue(texts.toString(), texts.contains("系统通知"));
		assertTrue(texts.toString(), texts.contains("你的占卜订单已完成，快去看看老师的解读吧"));
		Activity again = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class).putExtra("position", 2));
		assertEquals(View.GONE, again.findViewById(R.id.sysDot).getVisibility());
	}

	/** The message centre lists the chats without a date of their own (they have none). */
	@Test
	public void messageCentreListsTheChatsUndated() throws Exception {
		ImChatTest.signIn();
		List<String> texts = Screens.texts(Screens.start(MessageCenterActivity.class));
		assertTrue(texts.toString(), texts.contains("聊天信息"));
		assertFalse(texts.toString(), texts.toString().contains("1970年"));
	}

	/** A system message long-pressed and deleted is gone when the list loads again, and the others stay. */
	@Test
	public void deletedSystemMessageStaysDeleted() throws Exception {
		ImChatTest.signIn();
		Activity sys = Screens.start(SysMsgActivity.class);
		View row = Screens.findByText(sys, "你有一个订单还没有评价");
		while (!row.isLongClickable()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		Screens.settle();

		List<String> texts = Screens.texts(Screens.start(SysMsgActivity.class));
		assertFalse(texts.toString(), texts.contains("你有一个订单还没有评价"));
		assertTrue(texts.toString(), texts.contains("你的占卜订单已完成，快去看看老师的解读吧"));
	}

	/** The "interlocution://systemmsg" link opens SystemMessageActivity with the same messages. */
	@Test
	public void systemMessageLinkShowsTheMessages() throws Exception {
		ImChatTest.signIn();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://systemmsg")).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		link.setClassName(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Activity sys = Screens.start(link);
		assertEquals(SystemMessageActivity.class, sys.getClass());
		assertTrue(Screens.texts(sys).toString(), Screens.texts(sys).contains("系统通知"));
	}

	/** Refreshing the system messages shows each message once, not the page again on top of the rows shown. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
	public void refreshedSystemMessagesAreShownOnce() throws Exception {
		ImChatTest.signIn();
		SysMsgActivity sys = Screens.start(SysMsgActivity.class);
		sys.onRefresh();
		Screens.settle();
		List<String> texts = Screens.texts(sys);
		assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "你的占卜订单已完成，快去看看老师的解读吧"));
	}

	/** A community message (kept on the device) long-pressed and deleted is gone when the list opens again, and the other stays. */
	@Test
	public void deletedCommunityMessageLeavesTheOthers() throws Exception {
		AppPrefs.setNimMessages(new JSONArray()
				.put(new JSONObject().put("id", "1").put("title", "新人报到").put("content", "欢迎加入社区").put("add_time", 1000))
				.put(new JSONObject().put("id", "2").put("title", "活动上线").put("content", "快来参加").put("add_time", 2000)).toString());
		Uri community = Uri.parse("interlocution://systemmsg?intent=" + Uri.encode("{\"type\":\"1\"}"));
		Activity sys = Screens.start(Screens.linked(new Intent(Intent.ACTION_VIEW, community)));
		View row = Screens.findByText(sys, "新人报到");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		Screens.settle();

		List<String> texts = Screens.texts(Screens.start(Screens.linked(new Intent(Intent.ACTION_VIEW, community))));
		assertFalse(texts.toString(), texts.contains("新人报到"));
		assertTrue(texts.toString(), texts.contains("活动上线"));
	}
}
