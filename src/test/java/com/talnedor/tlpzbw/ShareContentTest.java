package com.talnedor.tlpzbw;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talnedor.app.utils.CommonUtils;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share content: a share link opens the share screen with the platforms it names; SMS sends its text. */
@RunWith(RobolectricTestRunner.class)
public class ShareContentTest {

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
	public void shareLinkShowsItsPlatformsAndSendsTheTextBySms() throws Exception {
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		String json = "{\"type\":\"weixin|sms\",\"title\":\"我的生日\",\"text\":\"来看看我的生日愿望\",\"url\":\"https://m.app.example/wish/1\"}";
		CommonUtils.handleUrl(main, "birthdayplus://share?intent=" + Uri.encode(json));
		ShareActivity share = Screens.start(Screens.linked(Screens.nextStarted(main)));

		assertEquals(View.VISIBLE, share.findViewById(R.id.friendLayout).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.friendsLayout).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.qqLayout).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.sinaLayout).getVisibility());
		share.findViewById(R.id.smsLayout).performClick();

		Intent sms = Screens.nextStarted(share);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("来看看我的生日愿望", sms.getStringExtra("sms_body"));
	}

	@Test
	public void shareLinkWithoutContentClosesAndPlainShareUsesTheDefaultText() throws Exception {
		ShareActivity empty = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://share?intent=")).setClass(app(), ShareActivity.class));
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		ShareActivity plain = Screens.start(ShareActivity.class);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.qqLayout).getVisibility());
		Screens.click(plain, "取消");
		assertTrue(plain.isFinishing());
		plain = Screens.start(ShareActivity.class);
		plain.findViewById(R.id.smsLayout).performClick();
		assertEquals("来自塔罗牌占卜屋的分享。", Screens.nextStarted(plain).getStringExtra("sms_body"));
	}
}
