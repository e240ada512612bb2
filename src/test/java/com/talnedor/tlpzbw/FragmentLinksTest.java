package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnedor.app.utils.CommonUtils;
import com.talnedor.backend.Backend;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fragments that only a link can open (FragmentContainerActivity), and what they show: birthday wishes, the forum page's questions and companions, the module feed. */
@RunWith(RobolectricTestRunner.class)
public class FragmentLinksTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Opens an app link as Android would: through CommonUtils and the manifest's link hosts. */
	static Activity open(String link) throws Exception {
		Intent intent = CommonUtils.buildUrlIntent(RuntimeEnvironment.getApplication(), link);
		return Screens.start(intent.getComponent() != null ? intent : Screens.linked(intent));
	}

	static Fragment shown(Activity host) {
		return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.container_layout);
	}

	@Test
	public void eachFragmentOpensFromItsLink() throws Exception {
		WalletTest.login("13800000000", "123456");
		String[] names = {"HappyBirthdayFragment", "ForumFragment", "NewMovementFragment", "DiscoverFragment", "FindFragment",
				"AllPostFragment", "CollectPostFragment", "ECardFragment", "PerfectUserFragment", "FindContactFragment"};
		for (String name : names) {
			Activity host = open("interlocution://fragment?name=" + name + "&r=link");
			assertEquals(name, shown(host).getClass().getSimpleName());
			assertEquals("link", shown(host).getArguments().getString("r"));
			assertTrue(name, shown(host).isAdded());
		}
	}

	// 65. A friend's birthday page: the wishes to choose from, one sent with its blessing shows among the page's blessings.
	@Test
	public void aWishSentFromTheBirthdayPageShowsAmongItsBlessings() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity page = open("interlocution://happybirthday?shouxing=10002");
		List<String> texts = Screens.texts(page);
		assertTrue(texts.toString(), texts.contains("阿青") && texts.contains("双鱼座") && texts.contains("已收到0份祝福"));
		Screens.click(page, "脱单");
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_phone)).setText("小满");
		name.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		Dialog send = ShadowDialog.getLatestDialog();
		send.findViewById(R.id.btn_confirm).performClick();
		Screens.settle();
		texts = Screens.texts(page);
		assertTrue(texts.toString(), texts.contains("已收到1份祝福") && texts.contains("愿你今年遇见对的人") && texts.contains("小满"));
	}

	// 22 and 27. The community page: its question tab lists the store's questions under a live bar counting the rooms on air
	// (a tap opens a room) and, once a free question coupon is claimed, the middle banner; its chat tab the companions with
	// their price and the caller's free call time.
	@Test
	public void theForumPageListsQuestionsAndCompanions() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity forum = open("interlocution://fragment?name=ForumFragment");
		List<String> texts = Screens.texts(forum);
		assertTrue(texts.toString(), texts.contains("最近和男朋友总吵架，还能走下去吗？") && texts.contains("2人回答"));
		View questions = ((Fragment) ReflectionHelpers.getField(shown(forum), "interlocutionFragment")).getView();
		assertEquals(1, liveAvatars(questions, "1人正在直播"));
		((View) Screens.findByText(questions, "1人正在直播").getParent()).performClick();
		assertEquals(LiveRoomActivity.class.getName(), Screens.linked(Screens.nextStarted(forum)).getComponent().getClassName());

		Activity coupon = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FreeCouponDialogActivity.class));
		coupon.findViewById(R.id.btn_get).performClick();
		Screens.settle();
		assertEquals(View.VISIBLE, questions.findViewById(R.id.rl_recruit).getVisibility());
		assertEquals(1, ((ViewPager) questions.findViewById(R.id.banner)).getChildCount());

		Map<String, List<JSONObject>> store = ReflectionHelpers.getField(backend, "collections");
		store.get("lives").add(new JSONObject("{\"id\": 3002, \"user\": {\"id\": 10002, \"avatar\": \"\"}, \"uri\": \"interlocution://liveroom\"}"));
		View again = ((Fragment) ReflectionHelpers.getField(shown(open("interlocution://fragment?name=ForumFragment")), "interlocutionFragment")).getView();
		assertEquals(2, liveAvatars(again, "2人正在直播"));
		Screens.click(forum, "陪聊");
		texts = Screens.texts(forum);
		assertTrue(texts.toString(), texts.contains("星野老师") && texts.contains("¥29.0/分钟") && texts.contains("剩余免费连麦时长：5分钟"));
	}

	/** The avatars on the question tab's live bar that shows this count. */
	private static int liveAvatars(View questions, String count) {
		View bar = Screens.findByText(questions, count);
		assertTrue(count, bar != null);
		return ((ViewGroup) ((View) bar.getParent()).findViewById(R.id.fl_live_bar)).getChildCount();
	}

	// 14. The module feed: the modules the store's config names, the Q&A module with the newest forum posts, one opened by its link
	// on the post's page.
	@Test
	public void theModuleFeedShowsTheNewestPostsAndOpensOne() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity feed = open("interlocution://fragment?name=NewMovementFragment");
		List<String> texts = Screens.texts(feed);
		assertTrue(texts.toString(), texts.contains("塔罗问答") && texts.contains("今天抽到了恋人牌") && texts.contains("小满"));
		Screens.click(feed, "今天抽到了恋人牌");
		Activity post = Screens.start(Screens.linked(Screens.nextStarted(feed)));
		assertEquals(PostsDetailActivity.class, post.getClass());
		assertTrue(Screens.texts(post).toString(), Screens.texts(post).contains("大家觉得是好兆头吗？"));
	}
	// 22. A section the forum has no page for (neither ask nor chat), listed first, gets no tab: the tabs stay 问答 and 陪聊 over their pages.
	@Test
	public void aForumSectionWithoutAPageGetsNoTab() throws Exception {
		WalletTest.login("13800000000", "123456");
		Map<String, List<JSONObject>> store = ReflectionHelpers.getField(backend, "collections");
		JSONObject other = new JSONObject("{\"type\": \"live\", \"title\": \"直播\"}");
		store.get("forum_tabs").add(0, other);
		try {
			Activity forum = open("interlocution://fragment?name=ForumFragment");
			TabLayout tabs = (TabLayout) forum.findViewById(R.id.tabLayout);
			assertEquals(2, tabs.getTabCount());
			assertEquals("问答", tabs.getTabAt(0).getText().toString());
			assertEquals("陪聊", tabs.getTabAt(1).getText().toString());
			Screens.click(forum, "陪聊");
			assertTrue(Screens.texts(forum).toString(), Screens.texts(forum).contains("星野老师"));
		} finally {
			store.get("forum_tabs").remove(other);
		}
	}
}
