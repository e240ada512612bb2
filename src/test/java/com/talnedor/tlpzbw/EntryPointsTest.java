package com.talnedor.tlpzbw;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.fragement.BaseHomeFragment;
import com.talnedor.tlpzbw.fragement.ChatFragment;
import com.talnedor.tlpzbw.push.PushAction;
import com.talnedor.tlpzbw.push.PushMessageParser;
import com.talnedor.tlpzbw.service.ActionService;
import com.talnedor.tlpzbw.service.WebActionService;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.talnedor.tlpzbw.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import android.support.v4.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How other programs and the OS enter the app: links, push clicks, WeChat callbacks, NIM notifications. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screen of this app that the manifest gives a link intent to. */
	private static String resolve(Intent link) {
		ResolveInfo target = app().getPackageManager().resolveActivity(new Intent(link).setPackage(app().getPackageName()), 0);
		assertNotNull("no screen takes " + link.getData(), target);
		return target.activityInfo.name;
	}

	private static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void oldSchemeLinkOpensTheTabItNames() throws Exception {
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		CommonUtils.handleUrl(main, "birthdayplus://mainframe?intent=" + Uri.encode("{\"position\":2}"));
		Intent link = Screens.nextStarted(main);
		assertEquals("interlocution", link.getData().getScheme());
		link.setClassName(app(), resolve(link));
		MainFrameActivity opened = Screens.start(link);
		Fragment shown = null;
		for (Fragment f : opened.getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseHomeFragment && !f.isHidden()) {
				shown = f;
			}
		}
		assertTrue(shown instanceof ChatFragment);
	}

	@Test
	public void handleUrlMapsKnownHostsAndWebLinks() throws Exception {
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		CommonUtils.handleUrl(main, "birthdayplus://systemmsg");
		Intent system = Screens.nextStarted(main);
		assertEquals(SystemMessageActivity.class.getName(), system.getComponent().getClassName());
		assertEquals("interlocution://systemmsg", system.getDataString());

		CommonUtils.handleUrl(main, "https://www.example.com/page");
		Intent web = Screens.nextStarted(main);
		assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.example.com/page", web.getStringExtra("url"));

		CommonUtils.handleUrl(main, "  ");
		assertNull(Screens.nextStarted(main));
	}

	@Test
	public void pushClickRunsTheActionThroughActionService() throws Exception {
		PushAction action = PushMessageParser.parse("{\"type\":8,\"msg\":\"新消息\",\"extra\":{\"uri\":\"interlocution://systemmsg\"}}");
		Intent intent = new Intent(app(), ActionService.class).putExtra("action", action);
		ServiceController<ActionService> service = Robolectric.buildService(ActionService.class, intent).create().startCommand(0, 1);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals("interlocution://systemmsg", opened.getDataString());
		assertEquals(SystemMessageActivity.class.getName(), resolve(opened));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void pushActivityActionOpensTheNamedScreenOrTheSplash() throws Exception {
		PushAction named = PushMessageParser.parse("{\"type\":0,\"activity\":\"MainFrameActivity\",\"extra\":\"from-push\"}");
		Robolectric.buildService(ActionService.class, new Intent(app(), ActionService.class).putExtra("action", named)).create().startCommand(0, 1);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainFrameActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("from-push", opened.getStringExtra("pushExtra"));

		PushAction unknown = PushMessageParser.parse("{\"type\":0,\"activity\":\"NoSuchActivity\"}");
		Robolectric.buildService(ActionService.class, new Intent(app(), ActionService.class).putExtra("action", unknown)).create().startCommand(0, 2);
		assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		assertNull(PushMessageParser.parse("not json"));
	}

	@Test
	public void proxyReceiverOpensAtOnceOrPostsANotification() throws Exception {
		app().sendBroadcast(new Intent("com.talnedor.tlpzbw.action.PUSH").setPackage(app().getPackageName())
				.putExtra("action", "open").putExtra("compontentName", "MainFrameActivity").putExtra("fromNotify", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainFrameActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		app().sendBroadcast(new Intent("com.talnedor.tlpzbw.action.PUSH").setPackage(app().getPackageName())
				.putExtra("action", "later").putExtra("compontentName", "MainFrameActivity").putExtra("msg", "今日运势已更新"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification("later".hashCode());
		assertEquals("今日运势已更新", posted.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void proxyReceiverStartsANamedServiceAtOnce() throws Exception {
		app().sendBroadcast(new Intent("com.talnedor.tlpzbw.action.PUSH").setPackage(app().getPackageName())
				.putExtra("action", "sync").putExtra("compontentName", "WebActionService").putExtra("fromNotify", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WebActionService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void weixinBindCallbackIsBroadcastWithItsCode() throws Exception {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = "wx-code-1";
		resp.state = "bond_account";
		entry.onResp(resp);
		Intent sent = lastBroadcast("com.octinn.weixin");
		assertEquals("wx-code-1", sent.getStringExtra("code"));
		assertEquals("bond_account", sent.getStringExtra("state"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void weixinPayResultIsBroadcastPaidOrNot() throws Exception {
		WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp ok = new PayResp();
		ok.errCode = 0;
		paid.onResp(ok);
		assertTrue(lastBroadcast("weixinpayresult").getBooleanExtra("onWeiXinPaySuccess", false));

		WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp error = new PayResp();
		error.errCode = -1;
		failed.onResp(error);
		assertFalse(lastBroadcast("weixinpayresult").getBooleanExtra("onWeiXinPaySuccess", true));
		assertTrue(failed.isFinishing());
	}

	@Test
	public void nimNotificationOpensTheChatOfItsSession() throws Exception {
		ArrayList<IMMessage> messages = new ArrayList<>();
		messages.add(MessageBuilder.createTextMessage("2001", SessionTypeEnum.P2P, "在吗"));
		Intent notice = new Intent(app(), MainFrameActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
		MainFrameActivity main = Screens.start(notice);
		Intent chat = Screens.nextStarted(main);
		assertEquals("2001", chat.getStringExtra("account"));
		assertEquals(IMChatActivity.class.getName(), resolve(chat));
	}
}
