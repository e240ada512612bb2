package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** One-to-one IM chat on the NIM stand-in, for a user signed in through the app's login screen. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@After
	public void logoutNim() {
		MyApplication.getInstance().logoutNim();
	}

	/** Signs in with the stored user's phone and password on LoginByAccountActivity. */
	static void signIn() throws Exception {
		Activity login = Screens.start(LoginByAccountActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		assertTrue("not signed in", MyApplication.getInstance().isLoggedIn());
	}

	static EditText input(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = input(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static List<RecentContact> recents() {
		final List<List<RecentContact>> result = new ArrayList<>();
		NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
			@Override
			public void onSuccess(List<RecentContact> param) {
				result.add(param);
			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onException(Throwable exception) {
			}
		});
		return result.get(0);
	}

	@Test
	public void startChatThenSendKeepsTheMessageAndListsTheContact() throws Exception {
		signIn();
		Activity main = Screens.start(MainFrameActivity.class);
		IMChatActivity.startChat(main, "2001");
		IMChatActivity chat = Screens.start(Screens.nextStarted(main));
		Screens.settle();
		Screens.settle();
		assertEquals(AppPrefs.getNimAccid(), NIMClient.getService(AuthService.class).getAccount());

		input(chat.getWindow().getDecorView()).setText("老师你好");
		Screens.click(chat, "发送");

		List<IMMessage> sent = NIMClient.getService(MsgService.class).queryMessages("2001");
		assertEquals("老师你好", sent.get(sent.size() - 1).getContent());
		assertEquals("2001", recents().get(0).getContactId());
		assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("我：老师你好"));
	}

	/** The app started with a user signed in logs in to IM, and the messages tab's tarot row opens the tarot chat. */
	@Test
	public void signedInStartLogsInToImAndTheTarotRowOpensTheChat() throws Exception {
		signIn();
		Activity main = Screens.follow(Screens.start(SplashActivity.class));
		assertEquals(MainFrameActivity.class, main.getClass());
		main.findViewById(R.id.bottomGiftLayout).performClick();
		Screens.settle();
		assertEquals(AppPrefs.getNimAccid(), NIMClient.getService(AuthService.class).getAccount());
		main.findViewById(R.id.rl_tarot_xiaomi).performClick();
		Intent chat = Screens.nextStarted(main);
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(MyApplication.getInstance().chatSessionId, chat.getStringExtra("account"));
		assertEquals("tarotService", chat.getStringExtra("var3"));
		// the tarot service's own account, headed with its name
		assertFalse(AppPrefs.getNimAccid().equals(chat.getStringExtra("account")));
		IMChatActivity tarot = Screens.start(chat);
		Screens.settle();
		assertEquals("塔罗小秘书", ((TextView) tarot.findViewById(com.netease.nim.uikit.R.id.tv_name)).getText().toString());
	}

	/** get_chat_number allows 3 messages to someone not followed: the fourth is refused and not sent. */
	@Test
	public void chatQuotaUsedUpRefusesTheNextMessage() throws Exception {
		signIn();
		Activity main = Screens.start(MainFrameActivity.class);
		IMChatActivity.startChat(main, "2002");
		IMChatActivity chat = Screens.start(Screens.nextStarted(main));
		Screens.settle();
		Screens.settle();
		assertEquals("青禾", ((TextView) chat.findViewById(com.netease.nim.uikit.R.id.tv_name)).getText().toString());
		EditText input = input(chat.getWindow().getDecorView());
		for (int i = 1; i <= 4; i++) {
			input.setText("第" + i + "条");
			Screens.click(chat, "发送");
		}
		assertEquals(3, NIMClient.getService(MsgService.class).queryMessages("2002").size());
		assertEquals("聊天次数已用完", ShadowToast.getTextOfLatestToast());
	}

	/** A message arriving through NIM while on the main screen reaches MyApplication's observer: a notice opens the chat. */
	@Test
	public void arrivingMessageShowsANoticeThatOpensTheChat() throws Exception {
		signIn();
		Activity main = Screens.start(MainFrameActivity.class);
		Screens.settle();
		IMMessage arriving = new IMMessage("acc2001", SessionTypeEnum.P2P, MsgTypeEnum.text, "acc2001");
		arriving.setContent("在吗");
		NIMClient.getService(MsgService.class).saveMessageToLocal(arriving, true);
		Screens.settle();

		Dialog notice = ShadowDialog.getLatestDialog();
		assertNotNull("no notice", notice);
		assertEquals("acc2001 : 在吗", ((TextView) notice.findViewById(R.id.tv_body)).getText().toString());
		assertEquals(1, recents().get(0).getUnreadCount());
		notice.findViewById(R.id.ll_content).performClick();
		Intent open = Screens.nextStarted(main);
		assertEquals("acc2001", open.getStringExtra("account"));
		assertEquals(IMChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(open, 0).activityInfo.name);
	}

	/** The "interlocution://imchat" link carries the contact in its intent JSON; the chat opens on that session. */
	@Test
	public void imchatLinkOpensTheSessionNamedInItsJson() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://imchat?intent="
				+ Uri.encode("{\"contactId\":\"2002\",\"orderId\":\"\"}")));
		link.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).activityInfo.name);
		IMChatActivity chat = Screens.start(link);
		assertEquals("2002", chat.getMessageFragment().getArguments().getString("account"));
	}

	/** A chat opened while another chat is on top comes in through onNewIntent (SINGLE_TOP): what is typed goes to the new contact. */
	@Test
	public void chatOpenedOverAnotherChatSendsToTheNewContact() throws Exception {
		signIn();
		Activity main = Screens.start(MainFrameActivity.class);
		IMChatActivity.startChat(main, "2001");
		ActivityController<IMChatActivity> controller = Robolectric.buildActivity(IMChatActivity.class, Screens.nextStarted(main)).setup();
		IMChatActivity chat = controller.get();
		Screens.settle();
		IMChatActivity.startChat(chat, "2002");
		controller.newIntent(Screens.nextStarted(chat));
		Screens.settle();

		input(chat.getWindow().getDecorView()).setText("换个老师问问");
		Screens.click(chat, "发送");

		assertTrue("not sent to 2002", NIMClient.getService(MsgService.class).queryMessages("2002").stream().anyMatch(m -> "换个老师问问".equals(m.getContent())));
		assertFalse("sent to 2001", NIMClient.getService(MsgService.class).queryMessages("2001").stream().anyMatch(m -> "换个老师问问".equals(m.getContent())));
	}
}
