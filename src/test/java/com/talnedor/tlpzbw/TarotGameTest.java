package com.talnedor.tlpzbw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.talnedor.api.TarotCard;
import com.talnedor.api.TarotCardList;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.tlpzbw.fragement.ForumInterlocutionFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily tarot card, a tarot reading for a question, dice divination. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TarotGameTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Signs in through the password screen, as a user does before a paid or personal job. */
	static void login() throws Exception {
		Activity login = Screens.start(LoginByAccountActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		assertTrue("not signed in", com.talnedor.app.utils.AppPrefs.hasToken(login));
	}

	@Test
	public void drawsTheDailyCard() throws Exception {
		login();
		Activity game = Screens.start(TarotGameActivity.class);
		draw(game);
		// the card is dealt from the deck: a card of the deck with its own face, upright or reversed
		TarotCard card = ReflectionHelpers.getField(game, "card");
		String title = ((TextView) game.findViewById(R.id.tv_title)).getText().toString();
		assertTrue(title, title.equals(card.getTitle() + "/正位") || title.equals(card.getTitle() + "/逆位"));
		assertTrue(card.getUrl(), card.getUrl().startsWith(backend.getBaseUrl() + "/files/tarot_"));
	}

	/** The daily card opened with a question in its link's intent ({"q":...}) offers to ask it once the card is drawn. */
	@Test
	public void dailyCardOpenedWithAQuestionOffersToAskIt() throws Exception {
		login();
		String intent = java.net.URLEncoder.encode("{\"q\":\"他还会回来找我吗\"}", "utf-8");
		Activity game = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TarotGameActivity.class)
				.setData(android.net.Uri.parse("interlocution://tarotgame?intent=" + intent)));
		draw(game);
		android.widget.ImageView action = game.findViewById(R.id.iv_action);
		assertEquals(R.drawable.tarot_icon_ask, shadowOf(action.getDrawable()).getCreatedFromResId());
	}

	/** Shuffles, cuts and picks a card on the daily card screen, as a user does. */
	private static void draw(Activity game) throws Exception {
		Screens.settle();
		Screens.settle();
		View action = game.findViewById(R.id.actionLayout);
		action.performClick();                                  // 洗牌
		Screens.settle();
		Screens.settle();
		action.performClick();                                  // 切牌
		Screens.settle();
		Screens.settle();
		RelativeLayout cards = game.findViewById(R.id.cardLayout);
		assertEquals(22, cards.getChildCount());
		cards.getChildAt(10).performClick();
		Screens.settle();
		Screens.settle();
	}

	/** A spread read to its end (每日一牌: one card) and left with back returns the sign flag, as the daily card does. */
	@Test
	public void spreadReadToItsEndReturnsTheSignFlag() throws Exception {
		login();
		Activity detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), DivineDetailActivity.class).putExtra("id", 301));
		detail.findViewById(R.id.btn_cece).performClick();
		Activity game = Screens.start(Screens.nextStarted(detail));
		Screens.settle();
		game.findViewById(R.id.actionLayout).performClick();     // 开始: shuffle and deal
		Screens.settle();
		((ViewGroup) game.findViewById(R.id.cardLayout)).getChildAt(10).performClick();
		for (int i = 0; i < 8; i++) {
			Screens.settle();
		}
		assertTrue(Screens.texts(game).toString(), Screens.texts(game).contains("- 牌阵释义 -"));
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("isSign", false));
	}

	/** The sign page, opened from the divine tab's date header, counts only the days this user drew. */
	@Test
	public void signPageCountsTheDaysTheUserDrew() throws Exception {
		WalletTest.login("13900000000", "123456");               // no card drawn yet
		MainFrameActivity main = Screens.start(MainFrameActivity.class);
		main.findViewById(R.id.bottomDivineLayout).performClick();
		Screens.settle();
		main.findViewById(R.id.dateLayout).performClick();
		Activity sign = Screens.start(Screens.nextStarted(main));
		assertEquals("您已连续抽取0天，连续7天得免费提问券一张", ((TextView) sign.findViewById(R.id.tvSignDay)).getText().toString());
		assertTrue(((TextView) sign.findViewById(R.id.tvInfo)).getText().toString().endsWith(" 未签"));

		sign.findViewById(R.id.tvGetTarot).performClick();
		Intent toGame = Screens.nextStarted(sign);
		Activity game = Screens.start(toGame);
		draw(game);
		String drawn = ((TextView) game.findViewById(R.id.tv_title)).getText().toString().split("/")[0];
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(sign).receiveResult(toGame, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
		Screens.settle();
		assertEquals("您已连续抽取1天，连续7天得免费提问券一张", ((TextView) sign.findViewById(R.id.tvSignDay)).getText().toString());
		assertTrue(((TextView) sign.findViewById(R.id.tvInfo)).getText().toString().startsWith("牌面：" + drawn + " "));
		assertFalse(((TextView) sign.findViewById(R.id.tvGood)).getText().toString().equals("“  ”"));
	}

	/** Each roll throws its own planet, sign and house. */
	@Test
	public void rollsTheAstroDiceForAQuestion() throws Exception {
		login();
		String first = roll();
		assertTrue(first, first.matches("「[^-]+-[^-]+座-\\d+宫」"));
		String other = roll();
		for (int i = 0; i < 3 && other.equals(first); i++) {
			other = roll();
		}
		assertFalse(first, other.equals(first));
	}

	/** Rolls the dice screen for a question written in its editor; the result it shows. */
	private static String roll() throws Exception {
		Activity game = Screens.start(DiceGameActivity.class);
		game.findViewById(R.id.tv_content).performClick();
		Intent toEditor = Screens.nextStarted(game);
		Activity editor = Screens.start(toEditor);
		((EditText) editor.findViewById(R.id.et_content)).setText("这段感情还有希望吗");
		editor.findViewById(R.id.playLayout).performClick();
		shadowOf(game).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Screens.settle();
		Screens.settle();
		return ((TextView) game.findViewById(R.id.tv_result)).getText().toString();
	}

	/** The new dice screen: 开始, the question written, the three dice thrown and explained; 咨询 with the day's free coupon. */
	@Test
	public void throwsTheNewDiceForAQuestion() throws Exception {
		login();
		Activity game = Screens.start(DiceGameNewActivity.class);
		game.findViewById(R.id.btn_start).performClick();
		game.findViewById(R.id.et_edit_content).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_answer).performClick();
		Intent toEditor = Screens.nextStarted(game);
		Activity editor = Screens.start(toEditor);
		((EditText) ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setText("这段感情还有希望吗");
		Screens.click(editor, "确定");
		shadowOf(game).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		game.findViewById(R.id.btn_dice).performClick();
		Screens.settle();
		Screens.settle();
		assertEquals(View.VISIBLE, game.findViewById(R.id.iv_dice3).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.ll_dice_explain).getVisibility());
		assertTrue(Screens.texts(game).toString(), Screens.texts(game).stream().anyMatch(text -> text.matches("\\d+宫")));

		// 咨询 offers today's free question coupon first; claimed, it pays the question in the pay dialog
		game.findViewById(R.id.btn_consult).performClick();
		Screens.settle();
		Intent toCoupon = Screens.nextStarted(game);
		assertEquals(FreeCouponDialogActivity.class.getName(), toCoupon.getComponent().getClassName());
		Activity coupon = Screens.start(toCoupon);
		coupon.findViewById(R.id.btn_get).performClick();
		Screens.settle();
		assertEquals("恭喜抢到免费提问券", ShadowToast.getTextOfLatestToast());
		assertTrue(coupon.isFinishing());
		shadowOf(game).receiveResult(toCoupon, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
		Activity pay = Screens.start(Screens.nextStarted(game));
		Screens.click(pay, "免费\n提问券");
		Screens.click(pay, "确定使用");
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PostForumService.class, post).create().startCommand(0, 1);
		Screens.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(QuestionDetailActivity.class.getName(), Screens.nextStarted(pay).getComponent().getClassName());

		// the coupon is used and today's is claimed: 咨询 goes straight to the pay dialog, which has no coupon row
		game.findViewById(R.id.btn_consult).performClick();
		Screens.settle();
		Activity again = Screens.start(Screens.nextStarted(game));
		assertEquals(InterlocutionPayDialogActivity.class, again.getClass());
		assertFalse(Screens.texts(again).toString(), Screens.texts(again).contains("免费\n提问券"));
		Activity coupons = Screens.start(TaskCouponsActivity.class);
		Screens.click(coupons, "已使用");
		assertEquals(Screens.texts(coupons).toString(), 1, Collections.frequency(Screens.texts(coupons), "免费提问券"));
	}

	/** Three cards picked from the dealt reading show their names and positions, then the ask page opens with them. */
	@Test
	public void readingDealsThreeCardsAndOpensTheAsk() throws Exception {
		login();
		Activity reading = Screens.start(TarotDisabuseActivity.class);
		Screens.settle();
		reading.findViewById(R.id.actionLayout).performClick();    // 开始
		for (int i = 0; i < 8; i++) {
			Screens.settle();
		}
		RelativeLayout cards = reading.findViewById(R.id.cardLayout);
		for (int pick = 0; pick < 3; pick++) {
			cards.getChildAt(10 + pick * 5).performClick();
			for (int i = 0; i < 5; i++) {
				Screens.settle();
			}
		}
		String third = ((TextView) reading.findViewById(R.id.tv_cardName3)).getText().toString();
		assertTrue(third, third.endsWith("·正位") || third.endsWith("·逆位"));
		Intent toAsk = Screens.nextStarted(reading);
		assertEquals(TarotAskActivity.class.getName(), toAsk.getComponent().getClassName());
		TarotCardList deck = (TarotCardList) toAsk.getSerializableExtra("tarotDisabuse");
		assertEquals(third, deck.getCards().get(2).getTitleWithPosition());
		assertFalse(deck.getCards().get(0).getTitle().equals(deck.getCards().get(1).getTitle()));
	}

	@Test
	public void paidTarotAskLeftUnpaidByThePaymentEndsAsPayFailure() throws Exception {
		login();
		Activity ask = askTarot("他还会回来找我吗");
		ask.findViewById(R.id.actionLayout).performClick();
		Screens.settle();
		Intent toPay = Screens.nextStarted(ask);
		Activity pay = Screens.start(toPay);
		Screens.click(pay, "¥20.0");
		Screens.click(pay, "支付宝");
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("2000", ((ForumEntity) post.getSerializableExtra("ForumEntity")).getPrice());
		Robolectric.buildService(PostForumService.class, post).create().startCommand(0, 1);
		Screens.settle();
		assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("payResult", true));
		shadowOf(ask).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付失败请重试", ShadowToast.getTextOfLatestToast());

		// the unpaid question is not public
		FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		feed.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ForumInterlocutionFragment()).commitNow();
		Screens.settle();
		assertTrue(Screens.texts(feed).toString(), Screens.texts(feed).contains("明年适合换工作吗？"));
		assertFalse(Screens.texts(feed).toString(), Screens.texts(feed).contains("他还会回来找我吗"));
	}

	/** A tarot question whose circle lookup failed on the first submit goes to payment with its circle on the next. */
	@Test
	public void tarotAskSubmittedAgainAfterAFailedLookupKeepsItsCircle() throws Exception {
		login();
		Activity ask = askTarot("他还会回来找我吗");
		System.setProperty("birthday.api.base", "http://127.0.0.1:1");      // the network is down
		try {
			ask.findViewById(R.id.actionLayout).performClick();
			Screens.settle();
		} finally {
			System.setProperty("birthday.api.base", backend.getBaseUrl());
		}
		ask.findViewById(R.id.actionLayout).performClick();
		Screens.settle();
		Intent toPay = Screens.nextStarted(ask);
		assertEquals("1", ((ForumEntity) toPay.getSerializableExtra("ForumEntity")).getCircleId());
	}

	/** Opens the tarot question screen on three drawn cards with the question typed in. */
	private static Activity askTarot(String question) throws Exception {
		ArrayList<TarotCard> cards = new ArrayList<>();
		for (String name : new String[]{"愚者", "魔术师", "恋人"}) {
			TarotCard card = new TarotCard();
			card.setTitle(name);
			card.setPosition(1);
			card.setUrl(backend.getBaseUrl() + "/files/" + cards.size());
			cards.add(card);
		}
		TarotCardList deck = new TarotCardList();
		deck.setCards(cards);
		Activity ask = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TarotAskActivity.class).putExtra("tarotDisabuse", deck));
		((EditText) ask.findViewById(R.id.edt_content)).setText(question);
		return ask;
	}
}
