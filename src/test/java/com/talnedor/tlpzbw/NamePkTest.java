package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Name PK & numerology: the tool box asks to bind WeChat first, then the name PK shows its players' scores. */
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

	/** Signed in with an SMS code, which keeps the user's name and birthday for the games. */
	private static void logIn() throws Exception {
		LoginWithPhoneActivity login = Screens.start(LoginWithPhoneActivity.class);
		((EditText) login.findViewById(R.id.inputPhone)).setText("13800000000");
		login.findViewById(R.id.getCode).performClick();
		Screens.settle();
		((EditText) login.findViewById(R.id.inputCode)).setText(backend.lastCode("13800000000"));
		login.findViewById(R.id.confirm).performClick();
		Screens.settle();
	}

	/** WeChat answers the bind request through its callback screen, while the tool box listens. */
	static void bindWeixin() throws Exception {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = "c69";
		resp.state = "bond";
		entry.onResp(resp);
		Screens.settle();
	}

	@Test
	public void namePkAfterBindingWeixinShowsThePlayersScores() throws Exception {
		logIn();
		assertEquals("小满", MyApplication.getInstance().getUserInfo().getTitle());

		ToolsActivity tools = Screens.start(ToolsActivity.class);
		tools.findViewById(R.id.nameLayout).performClick();
		Screens.settle();
		assertTrue(AccountTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

		bindWeixin();

		tools.findViewById(R.id.nameLayout).performClick();
		Intent next = Screens.nextStarted(tools);
		assertEquals(NamePKActivity.class.getName(), next.getComponent().getClassName());
		NamePKActivity pk = Screens.start(next);
		List<String> texts = Screens.texts(pk);
		assertTrue(texts.toString(), texts.contains("阿青") && texts.contains("88'") && texts.contains("清雅端庄，贵人相助"));
	}

	/** The tool box's numerology lists the friends who played with each one's influence; its test button shares the game's poster. */
	@Test
	public void numerologyShowsEachFriendsInfluenceAndSharesThePoster() throws Exception {
		logIn();
		ToolsActivity tools = Screens.start(ToolsActivity.class);
		bindWeixin();
		tools.findViewById(R.id.numerologyLayout).performClick();
		NumerologyActivity numerology = Screens.start(Screens.nextStarted(tools));
		List<String> texts = Screens.texts(numerology);
		assertTrue(texts.toString(), texts.contains("阿宇") && texts.contains("1993年9月2日") && texts.contains("正影响"));
		assertEquals(3, ((ViewGroup) numerology.findViewById(R.id.stars_layout)).getChildCount());

		numerology.findViewById(R.id.btn_lifeTest).performClick();
		Screens.settle();
		Intent next = Screens.nextStarted(numerology);
		String poster = backend.getBaseUrl() + "/files/share_game.png";
		assertEquals(poster, next.getStringExtra("img"));
		Screens.start(next);
		// the poster is downloaded for sharing
		File saved = new File(Environment.getExternalStorageDirectory(), "365shengri/share/" + poster.hashCode() + ".jpg");
		assertTrue(saved.length() > 0);
	}

	/** The name PK's share button opens the same share screen with the poster. */
	@Test
	public void namePkShareOpensThePoster() throws Exception {
		logIn();
		Screens.start(ToolsActivity.class);
		bindWeixin();
		NamePKActivity pk = Screens.start(NamePKActivity.class);
		pk.findViewById(R.id.iv_share).performClick();
		Screens.settle();
		Intent next = Screens.nextStarted(pk);
		assertEquals(ShareGameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(backend.getBaseUrl() + "/files/share_game.png", next.getStringExtra("img"));
	}

	/** A friend's birthday page opens the numerology between the user and the friend. */
	@Test
	public void birthdayPageOpensTheNumerologyWithTheFriend() throws Exception {
		logIn();
		String uuid = BirthdayListActivityTest.addFriend("周可可", 10, 1996);
		BirthdayDetailActivity detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailActivity.class).putExtra("uuid", uuid));
		detail.numerologyLayout.performClick();
		NumerologyInfoActivity info = Screens.start(Screens.nextStarted(detail));
		List<String> texts = Screens.texts(info);
		// born 1995 (山头火, fire) and 1996 (涧下水, water): water overcomes fire
		assertTrue(texts.toString(), texts.contains("周可可对你的命理影响: 负影响3星") && texts.contains("以柔克刚 | 相互磨合")
				&& texts.contains("涧下水") && texts.contains("山头火"));
	}
}
