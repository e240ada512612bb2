package com.talnedor.tlpzbw;

import android.content.Intent;
import android.widget.EditText;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Name PK & numerology (job 69): the tool box asks to bind WeChat first, then the name PK shows its players' scores. */
@RunWith(RobolectricTestRunner.class)
public class NamePkTest {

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
	public void namePkAfterBindingWeixinShowsThePlayersScores() throws Exception {
		// signed in with an SMS code, which keeps the user's name for the games
		LoginWithPhoneActivity login = Screens.start(LoginWithPhoneActivity.class);
		((EditText) login.findViewById(R.id.inputPhone)).setText("13800000000");
		login.findViewById(R.id.getCode).performClick();
		Screens.settle();
		((EditText) login.findViewById(R.id.inputCode)).setText(backend.lastCode("13800000000"));
		login.findViewById(R.id.confirm).performClick();
		Screens.settle();
		assertEquals("小满", MyApplication.getInstance().getUserInfo().getTitle());

		ToolsActivity tools = Screens.start(ToolsActivity.class);
		tools.findViewById(R.id.nameLayout).performClick();
		Screens.settle();
		assertTrue(AccountTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

		// WeChat answers the bind request through its callback screen
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = "c69";
		resp.state = "bond";
		entry.onResp(resp);
		Screens.settle();

		tools.findViewById(R.id.nameLayout).performClick();
		Intent next = Screens.nextStarted(tools);
		assertEquals(NamePKActivity.class.getName(), next.getComponent().getClassName());
		NamePKActivity pk = Screens.start(next);
		List<String> texts = Screens.texts(pk);
		assertTrue(texts.toString(), texts.contains("阿青") && texts.contains("88'") && texts.contains("清雅端庄，贵人相助"));
	}
}
