package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.fragement.BaseHomeFragment;
import com.talnedor.tlpzbw.fragement.CenterFragment;
import com.talnedor.tlpzbw.fragement.ChatFragment;
import com.talnedor.tlpzbw.fragement.DivineFragment;
import com.talnedor.tlpzbw.fragement.QuestionListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bottom tabs of MainFrameActivity, switched by clicking the tab layouts as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	private static MainFrameActivity openTab(int layoutId) throws Exception {
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		main.findViewById(layoutId).performClick();
		Screens.settle();
		return main;
	}

	/** The one fragment of the main screen that is shown. */
	private static Fragment shown(MainFrameActivity main) {
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseHomeFragment && !f.isHidden()) {
				assertNull("two tabs shown", shown);
				shown = f;
			}
		}
		return shown;
	}

	/** Checks the screen that the main screen asked for, then opens it as Android would. */
	private static android.app.Activity assertStarted(MainFrameActivity main, Class<?> screen) throws Exception {
		Intent next = Screens.nextStarted(main);
		assertTrue("nothing started", next != null && next.getComponent() != null);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		android.app.Activity opened = Screens.start(next);
		Screens.show(opened, screen.getSimpleName());
		return opened;
	}

	@Test
	public void homeTabShowsTheLatestQuestionsAndOpensAsking() throws Exception {
		MainFrameActivity main = openTab(R.id.bottomHomeLayout);
		assertTrue(shown(main) instanceof QuestionListFragment);
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("明年适合换工作吗？"));
		Screens.click(main, "我要提问");
		assertStarted(main, TarotDisabuseActivity.class);
	}

	@Test
	public void centerTabShowsTheUserCentreAndOpensTheWallet() throws Exception {
		MainFrameActivity main = openTab(R.id.bottomCenterLayout);
		assertTrue(shown(main) instanceof CenterFragment);
		assertEquals(View.GONE, main.findViewById(R.id.bottomCenterDot).getVisibility());
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("游客"));
		main.findViewById(R.id.walletLayout).performClick();
		assertStarted(main, WalletActivity.class);
	}

	// Signed in, the centre shows the user's star sign and whom they follow (the avatar opens that user's homepage),
	// and 我的咨询 lists the consultation under way once, its row opening the chat about it with its master;
	// a reader's own homepage lists her answers
	@Test
	@Config(qualifiers = "w360dp-h4000dp")
	public void centerTabShowsMyStarSignAndMyConsultations() throws Exception {
		TarotGameTest.login();
		Screens.click(Screens.start(new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class).putExtra("uid", "10002")), "+ 关注");
		MainFrameActivity main = openTab(R.id.bottomCenterLayout);
		assertEquals("双子座", ((android.widget.TextView) main.findViewById(R.id.tvConstellation)).getText().toString());
		((android.view.ViewGroup) main.findViewById(R.id.listFollow)).getChildAt(0).findViewById(com.netease.nim.uikit.R.id.avatar).performClick();
		assertEquals("10002", Screens.nextStarted(main).getStringExtra("uid"));
		main.findViewById(R.id.myAskLayout).performClick();
		android.app.Activity consult = assertStarted(main, CenterAskOtherActivity.class);
		Screens.settle();
		assertEquals(Screens.texts(consult).toString(), 1, java.util.Collections.frequency(Screens.texts(consult), "塔罗情感解读"));
		Screens.click(consult, "塔罗情感解读");
		Intent chat = Screens.nextStarted(consult);
		assertEquals("acc2001", chat.getStringExtra("account"));
		assertEquals("3001", chat.getStringExtra("orderId"));

		// 阿青's own homepage from her avatar: a collect there lists the questions she answered, not the others
		WalletTest.login("13900000000", "123456");
		main = openTab(R.id.bottomCenterLayout);
		main.findViewById(R.id.avatars).performClick();
		android.app.Activity home = Screens.start(Screens.nextStarted(main));
		Screens.findByText(ForumTest.postMenu(home, "最近和男朋友总吵架，还能走下去吗？"), "收藏").performClick();
		Screens.settle();
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("最近和男朋友总吵架，还能走下去吗？"));
		assertFalse(Screens.texts(home).toString(), Screens.texts(home).contains("明年适合换工作吗？"));
	}

	@Test
	public void messagesTabShowsTheSystemRowAndOpensSystemMessages() throws Exception {
		MainFrameActivity main = openTab(R.id.bottomGiftLayout);
		assertTrue(shown(main) instanceof ChatFragment);
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("欢迎来到生日管家"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.sysDot).getVisibility());
		main.findViewById(R.id.sysLayout).performClick();
		android.app.Activity system = assertStarted(main, SysMsgActivity.class);
		assertTrue(Screens.texts(system).toString(), Screens.texts(system).contains("系统通知"));
	}

	@Test
	public void divineTabShowsSpreadTypesAndTheirSpreads() throws Exception {
		MainFrameActivity main = openTab(R.id.bottomDivineLayout);
		assertTrue(shown(main) instanceof DivineFragment);
		Screens.show(main, "divine");
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("爱情"));
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("恋人牌阵"));
		Screens.click(main, "恋人牌阵");
		android.app.Activity detail = assertStarted(main, DivineDetailActivity.class);
		assertTrue(Screens.texts(detail).contains("抽取三张牌"));

		// 测测: the game deals as many cards as the spread has; the explanation follows the third pick
		detail.findViewById(R.id.btn_cece).performClick();
		TarotDivineGameActivity game = (TarotDivineGameActivity) Screens.start(Screens.nextStarted(detail));
		Screens.settle();
		assertEquals(3, game.divineResp.getCards().size());
		game.findViewById(R.id.actionLayout).performClick();     // 洗牌
		Screens.settle();
		game.findViewById(R.id.actionLayout).performClick();     // 切牌
		Screens.settle();
		android.view.ViewGroup cards = game.findViewById(R.id.cardLayout);
		for (int pick = 0; pick < 3; pick++) {
			assertTrue(Screens.texts(game).toString(), Screens.findByText(game, "- 牌阵释义 -") == null);
			cards.getChildAt(10 + pick).performClick();
			for (int i = 0; i < 8; i++) {
				Screens.settle();
			}
		}
		assertTrue(Screens.texts(game).toString(), Screens.texts(game).contains("第一张牌是你在这段关系里的状态，第二张牌是对方的状态，第三张牌是关系接下来的走向。"));

		// 问大师: the spread's masters; a tap on a master's row opens the master's homepage
		game.findViewById(R.id.btn_ask).performClick();
		android.app.Activity masters = Screens.start(Screens.nextStarted(game));
		Screens.click(masters, "星野老师");
		Intent home = Screens.nextStarted(masters);
		assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("2001", home.getStringExtra("uid"));

		// the other spreads deal their own cards, with their explanation and masters
		for (int[] spread : new int[][]{{102, 5}, {201, 2}, {301, 1}}) {
			android.app.Activity other = Screens.start(new Intent(main, DivineDetailActivity.class).putExtra("id", spread[0]));
			other.findViewById(R.id.btn_cece).performClick();
			Intent toGame = Screens.nextStarted(other);
			assertEquals(spread[1], ((java.util.List<?>) toGame.getSerializableExtra("divine")).size());
			assertTrue(toGame.getStringExtra("content").length() > 0);
			android.app.Activity list = Screens.start(new Intent(main, DivineMasterListActivity.class).putExtra("id", spread[0]));
			assertTrue(Screens.texts(list).toString(), Screens.texts(list).stream().anyMatch(text -> text.startsWith("被咨询数：")));
		}
	}

	@Test
	public void signHeaderOpensTheTarotSignCalendar() throws Exception {
		MainFrameActivity main = openTab(R.id.bottomDivineLayout);
		View sign = shown(main).getView().findViewById(R.id.dateLayout);
		assertEquals(View.VISIBLE, sign.getVisibility());
		sign.performClick();
		android.app.Activity calendar = assertStarted(main, TarotSignActivity.class);
		assertEquals(false, calendar.getIntent().getBooleanExtra("isSign", true));
	}

	// The activity tab opens the page that the server's tab configuration links, and keeps the open tab
	@Test
	public void activityTabOpensTheConfiguredPage() throws Exception {
		MainFrameActivity main = openTab(R.id.bottomCenterLayout);
		main.findViewById(R.id.bottomActivityLayout).performClick();
		Screens.settle();
		WebBrowserActivity page = (WebBrowserActivity) assertStarted(main, WebBrowserActivity.class);
		assertEquals("https://m.app.example/activity/tab.html", page.getIntent().getStringExtra("url"));
		assertTrue(shown(main) instanceof CenterFragment);
	}

	@Test
	public void linkPositionIsTakenWithinZeroToThreeElseHome() throws Exception {
		Intent center = new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)
				.setData(Uri.parse("interlocution://main?intent=" + Uri.encode("{\"position\":3}")));
		assertTrue(shown(Screens.start(center)) instanceof CenterFragment);
		Intent divine = new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class)
				.setData(Uri.parse("interlocution://main?intent=" + Uri.encode("{\"position\":4}")));
		assertTrue(shown(Screens.start(divine)) instanceof QuestionListFragment);
		// the extra is not clamped: position 4 opens the divination tab
		Intent extra = new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class).putExtra("position", 4);
		assertTrue(shown(Screens.start(extra)) instanceof DivineFragment);
	}

	/** When the review-over notice comes, the main screen rebuilds its tabs: the old set is removed, so each tab is there once and one shows. */
	@Test
	public void reviewOverRebuildsTheTabsWithoutKeepingTheOldOnes() throws Exception {
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		int tabs = homeFragments(main);
		com.jeremyliao.liveeventbus.LiveEventBus.get().with("autidting_overed", String.class).post("autidting_overed");
		Screens.settle();
		assertEquals(tabs, homeFragments(main));
		assertTrue(shown(main) instanceof QuestionListFragment);
	}

	private static int homeFragments(MainFrameActivity main) {
		int n = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			n += f instanceof BaseHomeFragment ? 1 : 0;
		}
		return n;
	}

	// 我的咨询: a failed load-more keeps the consultations already shown; the empty view is not put over them
	@Test
	public void failedLoadMoreKeepsMyConsultationsShown() throws Exception {
		TarotGameTest.login();
		android.app.Activity consult = Screens.start(CenterAskOtherActivity.class);
		assertTrue(Screens.texts(consult).toString(), Screens.texts(consult).contains("塔罗情感解读"));
		com.talnedor.tlpzbw.fragement.CenterListFragment asking = ((com.talnedor.tlpzbw.fragement.CenterListFragment[])
				org.robolectric.util.ReflectionHelpers.getField(consult, "fragments"))[0];
		String base = System.getProperty(com.talnedor.api.BirthdayApi.BASE_URL_PROPERTY);
		System.setProperty(com.talnedor.api.BirthdayApi.BASE_URL_PROPERTY, "http://127.0.0.1:9");
		try {
			asking.loadMoreListener.onLoadMore();
			Screens.settle();
		} finally {
			System.setProperty(com.talnedor.api.BirthdayApi.BASE_URL_PROPERTY, base);
		}
		assertEquals(View.GONE, asking.getView().findViewById(R.id.rl_nothing).getVisibility());
		assertEquals(View.GONE, asking.getView().findViewById(R.id.noInternetLayout).getVisibility());
		assertTrue(Screens.texts(consult).toString(), Screens.texts(consult).contains("塔罗情感解读"));
	}
}
