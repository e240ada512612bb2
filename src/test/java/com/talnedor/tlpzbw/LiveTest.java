package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live streaming: the live list (job 30) and a live room on the Agora stand-in with its barrage (job 31). */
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

	/** The live list lists the rooms the server has; tapping one opens its room through the item's link. */
	@Test
	public void liveTabListsRoomsAndOpensOne() throws Exception {
		Activity main = Screens.start(LiveListActivity.class);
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
}
