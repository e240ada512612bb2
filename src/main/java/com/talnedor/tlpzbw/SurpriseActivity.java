/*
 * Runs a full-screen birthday surprise across three pages stacked in a vertical scroll container:
 * a first page with a song and an audio-level recorder, a wish page, and a result page filled from
 * a server reply. setupScene starts the song and the recorder; when the recorder's handler gets a
 * message, the fire is put out, a second song may start, flakes appear and the next button shows.
 * The shared stage counter decides what each next press does and whether pause and resume touch
 * the players. currentTrack and the sound button's tag decide which player the mute toggle
 * restarts. The result request is sent once silently at creation and again, with a progress
 * dialog, on each retry; closing or giving up tears everything down and returns to the main
 * screen.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AudioLevelRecorder;
import com.talnedor.app.utils.CosineInterpolator;
import com.talnedor.app.utils.NavigationBarUtil;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.ViewAnimations;
import com.talnedor.tlpzbw.view.FlakeView;
import com.talnedor.tlpzbw.view.HappyBirthdayBg;
import com.talnedor.tlpzbw.view.VerticalScrollView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SurpriseActivity extends BaseActivity
{

	/**
	 * Plays the first song; it is set to null once the song completes or the player is released,
	 * so every use checks for null first.
	 */
	private MediaPlayer birthdayPlayer;
	/**
	 * Plays the second song started by the stage switch; it has no completion listener, so it
	 * stays until releasePlayers.
	 */
	private MediaPlayer happyHandPlayer;
	private FlakeView flakeView;
	private ImageView fireView;
	private VerticalScrollView scrollContainer;
	/**
	 * Given the stage handler in setupScene; it is set to null in exitToMain, after which
	 * onDestroy skips it.
	 */
	private AudioLevelRecorder timer;
	private StageSwitchHandler handler;
	/**
	 * Its tag, "play" or "pause", is the mute state read by the toggle, by onResume and by the
	 * stage switch.
	 */
	ImageView soundButton;
	private ImageView nextButton;
	private EditText wishInput;
	private ImageView blowButton;

	/**
	 * Filled from the display metrics in setupScene and used to size each page to one full screen.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private final int stageFirst = 0;
	private final int stageSecond = 1;
	private final int stageThird = 1;

	String pageName = "SurpriseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature is requested before setContentView, as Android requires features to
		// be set before content is added.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surprise_layout);
		NavigationBarUtil.hideNavigationBar(getWindow().getDecorView());

		HashMap<String, String> map = new HashMap<>();
		map.put("type", "surprise");
		MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
		scrollContainer = (VerticalScrollView) findViewById(R.id.container);
		nextButton = (ImageView) findViewById(R.id.next);
		blowButton = (ImageView) findViewById(R.id.blow);
		wishInput = (EditText) findViewById(R.id.wishband);
		nextButton.setImageResource(R.drawable.nextbutton);
		((AnimationDrawable) nextButton.getDrawable()).start();
		setupScene();
		// First request is silent, with no loading dialog and no error toast; it sends whatever
		// the wish field holds before the user types.
		requestResult(false);
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}

	/**
	 * 0 for the first song, 1 for the second; it picks which player the sound toggle and onResume
	 * restart.
	 */
	private int currentTrack = 0;
	/**
	 * Next-press counter: 1 on the first page, 2 on the wish page, 3 after the wish is submitted;
	 * pause and resume only touch the players while it is 1.
	 */
	private int stage = stageSecond;

	public void setupScene()
	{
		blowButton.setVisibility(View.VISIBLE);
		blowButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_y));
		handler = new StageSwitchHandler();
		// The recorder holds this handler, and the handler's message is what ends the first page,
		// so the handler is built before the recorder starts.
		timer = new AudioLevelRecorder(handler);
		timer.start();

		playBirthdaySong();

		nextButton.setVisibility(View.GONE);

		flakeView = (FlakeView) findViewById(R.id.flakeview);
		// Two calls of 20 give 40 flakes; they stay hidden and paused until the stage switch shows
		// them.
		flakeView.addFlakes(20);
		flakeView.addFlakes(20);
		flakeView.setVisibility(View.INVISIBLE);
		flakeView.pause();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		LinearLayout oneLayout = (LinearLayout) findViewById(R.id.one_layout);
		oneLayout.getLayoutParams().width = screenWidth;
		oneLayout.getLayoutParams().height = screenHeight;

		HappyBirthdayBg bgOne = (HappyBirthdayBg) findViewById(R.id.bg_one);
		bgOne.getLayoutParams().height = screenHeight;
		bgOne.getLayoutParams().width = screenWidth;
		bgOne.setTopPaintColor(Color.parseColor("#FFD34E"));
		bgOne.setBottomPaintColor(Color.parseColor("#69D2E7"));

		HappyBirthdayBg bgTwo = (HappyBirthdayBg) findViewById(R.id.bg_two);
		bgTwo.getLayoutParams().height = screenHeight;
		bgTwo.getLayoutParams().width = screenWidth;
		bgTwo.setTopPaintColor(Color.parseColor("#69D2E7"));
		bgTwo.setBottomPaintColor(Color.parseColor("#FF8E9B"));

		RelativeLayout twoContainer = (RelativeLayout) findViewById(R.id.two_container);
		twoContainer.getLayoutParams().width = screenWidth;
		twoContainer.getLayoutParams().height = screenHeight;

		fireView = (ImageView) findViewById(R.id.fire);
		fireView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_fire));

		RelativeLayout twoBg = (RelativeLayout) findViewById(R.id.three_bg);
		twoBg.getLayoutParams().width = screenWidth;
		twoBg.getLayoutParams().height = screenHeight;

		findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
		{
			@Instrumented
			@Override
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Both checks run before the increment, so one press acts on one stage only: at
				// stage 1 it shows the wishes and moves to 2 without also submitting.
				if (stage == 1) {
					showWishes();
				}
				if (stage == 2) {
					// stage change
					submitWish();
					findViewById(R.id.close).setVisibility(View.VISIBLE);
					findViewById(R.id.next).setVisibility(View.GONE);
				}
				// Each press advances the counter and scrolls one page, including the press that
				// leads to the result page.
				stage++;
				scrollContainer.scrollToNextPage();
			}
		});
		soundButton = (ImageView) findViewById(R.id.sound);
		soundButton.setTag("play");
		soundButton.setOnClickListener(new View.OnClickListener()
		{

			@Instrumented
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Muting pauses whichever players exist; unmuting restarts only the current track,
				// so a first song that already finished, and whose player is now null, stays
				// silent.
				if(soundButton.getTag().equals("play"))
				{
					if(birthdayPlayer != null)
					{
						birthdayPlayer.pause();
					}
					if(happyHandPlayer != null)
					{
						happyHandPlayer.pause();
					}
					soundButton.setBackgroundResource(R.drawable.sound_mute);
					soundButton.setTag("pause");
				}else{
					soundButton.setBackgroundResource(R.drawable.sound_open);
					if(currentTrack == 0 && birthdayPlayer != null)
					{
						birthdayPlayer.start();
					}
					if(currentTrack == 1 && happyHandPlayer != null)
					{
						happyHandPlayer.start();
					}
					soundButton.setTag("play");
				}
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
		{
			@Instrumented
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				exitToMain();
			}
		});
	}

	/**
	 * Everything started in setupScene is stopped here before the activity finishes.
	 */
	public void exitToMain()
	{
		releasePlayers();
		if(timer != null)
		{
			timer.setRunning(false);
			timer = null;
		}
		if(flakeView != null)
		{
			flakeView.pause();
			// Nulled so onPause, onResume and onDestroy skip the flakes afterwards.
			flakeView = null;
		}
		Intent nIntent = new Intent();
		nIntent.setClass(this,MainFrameActivity.class);
		// FLAG_ACTIVITY_NO_USER_ACTION keeps this switch from counting as the user leaving, so
		// onUserLeaveHint is not called for it.
		nIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(nIntent);
		finish();
	}

	/**
	 * Stops, releases and clears both song players.
	 */
	private void releasePlayers()
	{
		if(birthdayPlayer != null)
		{
			birthdayPlayer.stop();
			birthdayPlayer.release();
			birthdayPlayer = null;
		}
		if(happyHandPlayer != null)
		{
			happyHandPlayer.stop();
			happyHandPlayer.release();
			happyHandPlayer = null;
		}
	}

	public void showWishes()
	{
		// Leaving the first page ends both songs for good; the players are null from here on.
		releasePlayers();
		wishInput.setVisibility(View.GONE);
		TextView huaOne = (TextView) findViewById(R.id.hua_one);
		TextView huaTwo = (TextView) findViewById(R.id.hua_two);
		TextView huaThree = (TextView) findViewById(R.id.hua_three);
		TextView huaFour = (TextView) findViewById(R.id.hua_four);
		TextView huaFive = (TextView) findViewById(R.id.hua_five);
		TextView lastWish = (TextView) findViewById(R.id.lastwish);
		Map<String, String> wishMap = AppPrefs.getWishes(getApplicationContext());
		// Wishes are keyed by year as a string, so the previous year's entry is found with the
		// current year minus one plus an empty string; with no entry, the label keeps its layout
		// text.
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		if(wishMap != null)
		{
			if (wishMap.containsKey(lastYear + ""))
			{
				lastWish.setText("您去年的愿望是：" + wishMap.get(lastYear + ""));
			}
		}



		// The texts animate in this list order, not in id order; the wish input, hidden above, is
		// passed alongside.
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(huaOne);
		viewList.add(huaThree);
		viewList.add(huaFour);
		viewList.add(huaFive);
		viewList.add(huaTwo);
		ViewAnimations.scaleInSequence(viewList, wishInput);
	}

	public void submitWish()
	{
		// Blank or whitespace-only wishes are not stored, but the buttons below are wired either
		// way.
		if (!StringUtils.isEmpty(wishInput.getText().toString().trim()))
		{
			Person userInfo= AppPrefs.getUserInfo(getApplicationContext());
			// The wish is saved twice: into the stored user profile, and as this year's entry in
			// the wish map that showWishes reads a year later.
			userInfo.setWish(wishInput.getText().toString().trim());
			AppPrefs.saveUserMsg(getApplicationContext(),userInfo,true);

			AppPrefs.setWishForThisYear(getApplicationContext(),wishInput.getText().toString().trim());
		}

		Button btnReget = (Button) findViewById(R.id.btn_reget);
		Button btnGiveup = (Button) findViewById(R.id.btn_giveup);
		btnReget.setOnClickListener(new View.OnClickListener()
		{
			@Instrumented
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Retrying sends the request again, this time with the progress dialog and the
				// error toast.
				requestResult(true);
			}
		});
		btnGiveup.setOnClickListener(new View.OnClickListener()
		{
			@Instrumented
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				exitToMain();
			}
		});
	}

	public void showResult(ParamRequest target)
	{
		if (target == null)
		{
			return;
		}
		final String url = target.getParam("uri");
		final String totalValue = target.getParam("totalValue");
		final String shareTitle = target.getParam("shareTitle");
		final String shareText = target.getParam("shareText");
		String showText = target.getParam("showText");
		TextView textHint = (TextView) findViewById(R.id.bottomHint);
		textHint.setText(showText);
		// Once a result arrives, the retry and give-up buttons are hidden, leaving share and the
		// close button shown at stage 2.
		findViewById(R.id.btn_reget).setVisibility(View.GONE);
		findViewById(R.id.btn_giveup).setVisibility(View.GONE);
		Animation aniProgress = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.progress_anim);
		aniProgress.setInterpolator(new CosineInterpolator(1));
		// The glow behind the amount runs for 3000 ms on a CosineInterpolator instead of the
		// animation's own timing.
		aniProgress.setDuration(3000);
		final ImageView lightBg = (ImageView) findViewById(R.id.lightBg);
		lightBg.startAnimation(aniProgress);
		lightBg.setVisibility(View.VISIBLE);
		ImageView bg = (ImageView) findViewById(R.id.surpriseBg);
		bg.setBackgroundResource(R.drawable.surprise_money_bg);
		TextView num = (TextView) findViewById(R.id.num);
		num.setVisibility(View.VISIBLE);
		num.setText(totalValue);
		ImageView share=(ImageView)findViewById(R.id.share);
		TextView hint=(TextView)findViewById(R.id.hint);
		share.setVisibility(View.VISIBLE);
		hint.setVisibility(View.VISIBLE);
		// The share item is built on each tap from the values captured above.
		share.setOnClickListener(new View.OnClickListener() {
			@Instrumented
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				ShareUtil shareUtil = new ShareUtil();
				ShareInfo shareItem = new ShareInfo();
				shareItem.setName(shareTitle);
				shareItem.setExtra(shareText);
				shareItem.setState(R.drawable.weixin_thumb);
				shareItem.setUrl(url);
				shareUtil.showShareDialog(SurpriseActivity.this, "分享到", shareItem,
						new int[]{1, 0},
						new int[]{}, null);
			}
		});

	}

	public void requestResult(final boolean showProgress){
		// The trimmed wish text is sent; the callbacks decide whether the user sees progress or
		// errors.
		BirthdayApi.sendEnvelope(wishInput.getText().toString().trim(), new ResultCallback<ParamRequest>(){
			@Override
			public void onStart() {
				if (showProgress) {
					showLoadingDialog("请稍候...");
				}
			}

			@Override
			public void onError(ApiException e) {
				// Dismissed even when no dialog was shown, as on the silent first request; the
				// toast appears only on retries.
				dismissLoading();
				if (showProgress) {
					showShortToast(e.getMessage());
				}
			}

			@Override
			public void onResult(int code, ParamRequest result) {
				dismissLoading();
				// A null reply is reported even on the silent first request, and the page is left
				// unchanged.
				if (result == null) {
					showShortToast("貌似服务器有点问题呢，重试一下吧。");
					return;
				}
				showResult(result);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (flakeView != null)
		{
			flakeView.pause();
		}
		// Players are paused only on the first page; after it, showWishes has already released
		// them.
		if(happyHandPlayer != null && stage == 1)
		{
			happyHandPlayer.pause();

		}
		if(birthdayPlayer != null && stage == 1)
		{

			birthdayPlayer.pause();
		}
		MobclickAgent.onPageEnd(pageName);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		if (flakeView != null)
		{
			flakeView.resume();
		}
		// Music resumes only on the first page and only when not muted; start throws
		// IllegalStateException on a player in a bad state, and that is swallowed here.
		if(stage == 1 && soundButton.getTag().equals("play"))
		{
			if(currentTrack == 0 && birthdayPlayer != null)
			{

				try {
					birthdayPlayer.start();
				}catch (Exception e){

				}

			}
			if(currentTrack ==1 && happyHandPlayer != null)
			{
				try {
					happyHandPlayer.start();
				}catch (Exception e){

				}
			}
		}
	}

	private void playBirthdaySong()
	{
		currentTrack = 0;
		birthdayPlayer = MediaPlayer.create(this, R.raw.happybirthday);
		// Stream type 3 is AudioManager.STREAM_MUSIC.
		birthdayPlayer.setAudioStreamType(3);
		birthdayPlayer.setLooping(false);
		birthdayPlayer.start();
		// On completion the player is released and nulled, so the toggle and onResume then skip
		// track 0.
		birthdayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				birthdayPlayer.stop();
				birthdayPlayer.release();
				birthdayPlayer = null;
			}
		});
	}

	private void playHandSong()
	{
		currentTrack = 1;
		happyHandPlayer = MediaPlayer.create(this, R.raw.happy_hand);
		happyHandPlayer.start();
		happyHandPlayer.setLooping(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (handler != null)
		{
			// Dropping queued messages keeps a late stage switch from running after the activity
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		if (timer != null)
		{
			timer.setRunning(false);
		}
		releasePlayers();
		if (flakeView != null)
		{
			flakeView.pause();
			flakeView.destroyDrawingCache();
		}

	}

	// Switches from the candle-blowing stage to the celebration stage
	public class StageSwitchHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{

			// Any message triggers the switch; its contents are not read.
			super.handleMessage(msg);
			if(birthdayPlayer != null)
			{
				birthdayPlayer.stop();
				birthdayPlayer.release();
				birthdayPlayer = null;
			}
			// The recorder is stopped once the first page is done.
			timer.setRunning(false);
			// When muted, the second song is not created and currentTrack stays 0 with the first
			// player gone, so a later unmute plays nothing.
			if(soundButton.getTag().equals("play")) {
				playHandSong();
			}
			nextButton.setVisibility(View.VISIBLE);
			fireView.setAnimation(null);
			fireView.setVisibility(View.INVISIBLE);
			flakeView.setVisibility(View.VISIBLE);
			blowButton.setAnimation(null);
			blowButton.setVisibility(View.GONE);
			flakeView.resume();
		}

	}
}
