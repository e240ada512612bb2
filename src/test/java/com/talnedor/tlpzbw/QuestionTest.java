package com.talnedor.tlpzbw;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.fragement.ForumInterlocutionFragment;
import com.talnedor.tlpzbw.view.PayPsdInputView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 20–22: question and answer detail, my questions, the question feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionTest {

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
	public void questionDetailShowsTheQuestion() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("postId", "6001");
		Activity detail = Screens.start(intent);
		List<String> texts = Screens.texts(detail);
		assertTrue(texts.toString(), texts.contains("大家觉得是好兆头吗？"));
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

	@Test
	public void readerGrabsAQuestion() throws Exception {
		TarotGameTest.login();
		Activity answers = Screens.start(TarotAudioReplyListActivity.class);
		answers.findViewById(R.id.tv_race).performClick();
		Screens.settle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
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
