package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.push.DialogInfo;
import com.talnedor.tlpzbw.push.PushAction;
import com.talnedor.tlpzbw.push.PushMessageParser;
import com.talnedor.tlpzbw.receiver.MessageReceiver;
import com.talnedor.tlpzbw.service.ActionService;
import com.talnedor.tlpzbw.service.CoreService;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push message handling: a tapped Umeng or MiPush notification runs its action through ActionService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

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

	@Test
	public void tappedUmengNotificationOpensThePushedScreen() throws Exception {
		UMessage msg = new UMessage();
		msg.custom = "{\"type\":8,\"msg\":\"你有一条新的系统消息\",\"extra\":{\"uri\":\"interlocution://systemmsg\"}}";
		PushAgent.getInstance(app()).handleNotification(msg, true);

		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(ActionService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ActionService.class, service).create().startCommand(0, 1);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		ResolveInfo target = app().getPackageManager().resolveActivity(new Intent(opened).setPackage(app().getPackageName()), 0);
		assertEquals(SystemMessageActivity.class.getName(), target.activityInfo.name);

		PushAgent.getInstance(app()).handleNotification(msg, false);
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void tappedMiPushNotificationGetsTheNewSchemeAndStartsTheCoreService() throws Exception {
		MiPushMessage message = new MiPushMessage();
		message.setContent("{\"type\":8,\"extra\":{\"uri\":\"birthdayplus://systemmsg\"}}");
		message.setNotified(true);
		new MessageReceiver().onNotificationMessageClicked(app(), message);

		PushAction action = (PushAction) shadowOf(app()).getNextStartedService().getSerializableExtra("action");
		assertEquals("interlocution://systemmsg", action.getUri());
		assertTrue(action.getFromNotify());
		assertEquals(CoreService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		message.setContent("");
		new MessageReceiver().onNotificationMessageClicked(app(), message);
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void pushWithANumberInItsEventParamsIsStillHandled() throws Exception {
		MiPushMessage message = new MiPushMessage();
		message.setContent("{\"type\":8,\"extra\":{\"uri\":\"interlocution://systemmsg\",\"event\":{\"name\":\"push_open\",\"params\":{\"msg_id\":12}}}}");
		message.setNotified(true);
		new MessageReceiver().onNotificationMessageClicked(app(), message);

		PushAction action = (PushAction) shadowOf(app()).getNextStartedService().getSerializableExtra("action");
		assertEquals("interlocution://systemmsg", action.getUri());
	}

	@Test
	public void pushDialogButtonWhoseActionNamesNoScreenOnlyCloses() throws Exception {
		PushAction push = PushMessageParser.parse("{\"type\":5,\"extra\":{\"title\":\"提示\",\"content\":\"新功能已上线\",\"positiveName\":\"知道了\",\"positiveAction\":{\"type\":0}}}");
		Activity dialog = Screens.start(new Intent(app(), PushDialogActivity.class).putExtra("dialogInfo", (DialogInfo) push.getPayload()));
		Screens.click(dialog, "知道了");

		assertTrue(dialog.isFinishing());
		assertNull(Screens.nextStarted(dialog));
	}
}
