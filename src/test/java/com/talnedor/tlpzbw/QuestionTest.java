package com.talnedor.tlpzbw;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.talnedor.backend.Backend;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talnedor.api.TarotCard;
import com.talnedor.api.TarotCardList;
import com.talnedor.tlpzbw.fragement.CommitComplainFragment;
import com.talnedor.tlpzbw.fragement.CommonListFragment;
import com.talnedor.tlpzbw.fragement.ForumInterlocutionFragment;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.tlpzbw.view.ColoredRatingBar;
import com.talnedor.tlpzbw.view.PayPsdInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Question and answer detail, ratings and appeals, my questions, the question feed, readers grabbing questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionTest {

	private static Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** A question's detail lists only that question's answers: 阿青 answered the first, nobody the second. */
	@Test
	public void questionDetailShowsTheQuestionAndItsOwnAnswers() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("postId", "5001");
		List<String> texts = Screens.texts(Screens.start(intent));
		assertTrue(texts.toString(), texts.contains("最近和男朋友总吵架，还能走下去吗？"));
		assertTrue(texts.toString(), texts.contains("阿青"));
		texts = Screens.texts(Screens.start(intent.putExtra("postId", "5002")));
		assertTrue(texts.toString(), texts.contains("明年适合换工作吗？"));
		assertFalse(texts.toString(), texts.contains("阿青"));
	}

	/** A question asked from a reading is in the asker's 我的提问 and the feed, and opens to its detail with its balance. */
	@Test
	public void aQuestionAskedFromAReadingIsInMyQuestionsAndTheFeed() throws Exception {
		TarotGameTest.login();
		TarotCardList deck = new TarotCardList();
		for (String name : new String[]{"愚者", "魔术师", "恋人"}) {
			TarotCard card = new TarotCard();
			card.setTitle(name);
			card.setPosition(1);
			card.setUrl(backend.getBaseUrl() + "/files/tarot_0.png");
			deck.getCards().add(card);
		}
		Activity ask = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TarotAskActivity.class).putExtra("tarotDisabuse", deck).putExtra("style", 1));
		((EditText) ask.findViewById(R.id.edt_content)).setText("今年能遇到正缘吗");
		ask.findViewById(R.id.actionLayout).performClick();
		Screens.settle();
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PostForumService.class, post).create().startCommand(0, 1);
		Screens.settle();

		Activity mine = Screens.start(UserQuestionActivity.class);
		Screens.settle();
		Screens.click(mine, "今年能遇到正缘吗");
		Activity detail = Screens.start(Screens.nextStarted(mine));
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("今年能遇到正缘吗"));
		// posted free (style 1) with a ¥3 reward, all of it still to be had
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("余3"));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ForumInterlocutionFragment()).commitNow();
		Screens.settle();
		assertTrue(Screens.texts(host).toString(), Screens.texts(host).contains("今年能遇到正缘吗"));
	}

	/** Rating an answer with 4 stars offers the good words; one picked, the rating is sent. */
	@Test
	public void ratingAnAnswerOffersWordsForTheStars() throws Exception {
		TarotGameTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerEvaluateActivity.class).putExtra("commentId", "8001").putExtra("postId", "5001");
		Activity evaluate = Screens.start(intent);
		((ColoredRatingBar) evaluate.findViewById(R.id.desc_rating)).setRating(4);
		Screens.settle();
		RecyclerView words = evaluate.findViewById(R.id.gv_words);
		assertEquals(3, words.getAdapter().getItemCount());
		words.getChildAt(0).findViewById(R.id.tv_evaluate).performClick();
		evaluate.findViewById(R.id.btn_commit).performClick();
		Screens.settle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(evaluate.isFinishing());
		// the rating is kept on the answer: the question's detail shows the word picked
		Activity detail = Screens.start(intent.setClass(evaluate, QuestionDetailActivity.class));
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("#解答准确 "));
	}

	/** The reader whose answer got a bad rating appeals it from the question: the appeal is accepted and the answer shows as appealed,
	 *  and is listed under 投诉 on her homepage; her answers asked of her list by their rating. */
	@Test
	public void readerAppealsABadRatingOfTheirAnswer() throws Exception {
		WalletTest.login("13900000000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("postId", "5001");
		QuestionDetailActivity detail = Screens.start(intent);
		detail.findViewById(R.id.tv_complain).performClick();
		Screens.settle();
		CommitComplainFragment complain = (CommitComplainFragment) detail.getSupportFragmentManager().getFragments().get(detail.getSupportFragmentManager().getFragments().size() - 1);
		RecyclerView reasons = complain.getView().findViewById(R.id.gv_words);
		reasons.getChildAt(0).findViewById(R.id.tv_evaluate).performClick();
		complain.getView().findViewById(R.id.btn_commit).performClick();
		Screens.settle();
		assertEquals("申诉已提交", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_complain).performClick();
		assertEquals("该评论已申诉", ShadowToast.getTextOfLatestToast());

		Activity home = Screens.start(new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class).putExtra("uid", "10002"));
		Screens.click(home, "投诉");
		Activity complaints = Screens.start(Screens.nextStarted(home));
		Screens.settle();
		assertTrue(Screens.texts(complaints).toString(), Screens.texts(complaints).stream().anyMatch(text -> text.matches("/\\d\\d:\\d\\d")));
		Screens.click(complaints, "最近和男朋友总吵架，还能走下去吗？");
		assertEquals("5001", Screens.nextStarted(complaints).getStringExtra("postId"));

		Activity mine = Screens.start(UserQuestionActivity.class);
		Screens.settle();
		assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).contains("最近和男朋友总吵架，还能走下去吗？"));
		mine.findViewById(R.id.ll_pop).performClick();
		View filters = ReflectionHelpers.getField(mine, "filterPopupView");
		filters.findViewById(R.id.tv_good).performClick();
		Screens.settle();
		assertFalse(Screens.texts(mine).toString(), Screens.texts(mine).contains("最近和男朋友总吵架，还能走下去吗？"));
		mine.findViewById(R.id.ll_pop).performClick();
		filters.findViewById(R.id.tv_bad).performClick();
		Screens.settle();
		assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).contains("最近和男朋友总吵架，还能走下去吗？"));
	}

	@Test
	public void myQuestionsListTheQuestionsFromTheServer() throws Exception {
		TarotGameTest.login();
		Activity mine = Screens.start(UserQuestionActivity.class);
		Screens.settle();
		List<String> texts = Screens.texts(mine);
		assertTrue(texts.toString(), texts.contains("明年适合换工作吗？"));
	}

	@Test
	public void questionFeedShowsTheLatestQuestions() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ForumInterlocutionFragment()).commitNow();
		Screens.settle();
		List<String> texts = Screens.texts(host);
		assertTrue(texts.toString(), texts.contains("最近和男朋友总吵架，还能走下去吗？"));
	}

	/** A reader grabs the question open for readers (待解) and hands it back; 抢 takes it (the row's 抢答 then fails), and under 我的解答 it is answered. */
	@Test
	public void readerGrabsAQuestion() throws Exception {
		WalletTest.login("13900000000", "123456");
		TarotAudioReplyListActivity answers = Screens.start(TarotAudioReplyListActivity.class);
		List<CommonListFragment> pages = ReflectionHelpers.getField(answers, "fragments");
		View open = pages.get(0).getView();
		assertTrue(Screens.texts(answers).toString(), Screens.findByText(open, "明年适合换工作吗？") != null);
		Screens.findByText(open, "抢答").performClick();
		Screens.settle();
		Screens.findByText(open, "取消").performClick();
		Screens.settle();
		assertEquals(View.GONE, open.findViewById(R.id.raced_layout).getVisibility());
		answers.findViewById(R.id.tv_race).performClick();
		Screens.settle();
		assertEquals("抢到一个问题：明年适合换工作吗？", ShadowToast.getTextOfLatestToast());
		Screens.findByText(open, "抢答").performClick();
		Screens.settle();
		assertEquals("这个问题已被抢答", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		answers.findViewById(R.id.tv_race).performClick();
		Screens.settle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// Under 我的解答 the reader records a voice answer of 30 s or more and commits it; it is posted under the question.
		((ViewPager) answers.findViewById(R.id.viewPager)).setCurrentItem(2);
		Screens.settle();
		View mine = pages.get(2).getView();
		View row = Screens.findByText(mine, "明年适合换工作吗？");
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		Screens.findByText(row, "回答").performClick();
		Intent reply = Screens.nextStarted(answers);
		assertEquals("5002", reply.getStringExtra("postId"));
		ForumAnswerActivity answer = Screens.start(reply);
		answer.findViewById(R.id.iv_start).performClick();
		for (int i = 0; i < 7; i++) {
			Screens.settle();
		}
		answer.findViewById(R.id.iv_start).performClick();
		Files.write(Paths.get((String) ReflectionHelpers.getField(answer, "audioPath")), new byte[]{0});    // what the microphone recorded
		answer.findViewById(R.id.btn_commit).performClick();
		Screens.settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		Activity detail = Screens.start(new Intent(answers, QuestionDetailActivity.class).putExtra("postId", "5002"));
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("阿青"));
	}

	/** A 5-second voice answer is refused as shorter than 30 s, also after the reader played it back. */
	@Test
	public void shortVoiceAnswerIsRefusedAfterPlayback() throws Exception {
		WalletTest.login("13900000000", "123456");
		ForumAnswerActivity answer = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ForumAnswerActivity.class).putExtra("postId", "5002"));
		answer.findViewById(R.id.iv_start).performClick();
		Screens.settle();    // 5 s recorded
		answer.findViewById(R.id.iv_start).performClick();
		String path = ReflectionHelpers.getField(answer, "audioPath");
		Files.write(Paths.get(path), new byte[]{0});    // what the microphone recorded
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		answer.findViewById(R.id.iv_play).performClick();
		Screens.settle();
		Screens.settle();    // played to the end
		answer.findViewById(R.id.btn_commit).performClick();
		Screens.settle();
		assertEquals("录音时长不得少于30s", ShadowToast.getTextOfLatestToast());
		assertFalse(answer.isFinishing());
	}

	/** An answer's paid audio, opened by its link: the server asks for payment (429) and the wallet pay screen opens with the order and price. */
	@Test
	public void tappingAPaidAnswerAudioOpensThePayScreen() throws Exception {
		TarotGameTest.login();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://postcomment?intent="
				+ Uri.encode("{\"postId\":\"5001\",\"commentId\":\"8001\"}")));
		Activity answer = Screens.start(Screens.linked(link));
		assertTrue(Screens.texts(answer).toString(), Screens.texts(answer).toString().contains("付费偷听"));
		answer.findViewById(R.id.audio_layout).performClick();
		Screens.settle();
		Intent pay = Screens.nextStarted(answer);
		assertEquals(WalletPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("a8001", pay.getStringExtra("orderId"));
		assertEquals(1.0, pay.getDoubleExtra("payValue", 0), 0);

		// Paid from the wallet with the pay password, the answer screen fetches the audio again and plays its URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://m.app.example/audio/8001.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		WalletPayActivity wallet = Screens.start(pay);
		((PayPsdInputView) wallet.findViewById(R.id.input_pwd)).setText("123456");
		Screens.settle();
		wallet.findViewById(R.id.tv_cancel).performClick();
		shadowOf(answer).receiveResult(pay, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
		Screens.settle();
		assertFalse(Screens.texts(answer).toString().contains("付费偷听"));
		assertTrue(((AnimationDrawable) ((ImageView) answer.findViewById(R.id.iv_audio)).getDrawable()).isRunning());
	}
}
