/*
 * Lets a signed-in user write a question about a three-card tarot reading passed in the launching
 * intent, then submit it as an anonymous post. A tap on the action area checks login and a minimum
 * length. submitQuestion then builds the shared post, fetches a circle id and hands off to
 * continuePosting, which opens a payment screen (style 0, request code 4) or starts a posting
 * service (style 1). Outcomes come back through onActivityResult for the payment screen and
 * through EventBus events for the service, so the activity registers in onCreate and unregisters
 * in onDestroy. A delayed layout listener slides the content up while the soft keyboard is open.
 */
package com.talnedor.tlpzbw;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.TarotCardList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.EntityHelper;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.EmotionKeyboard;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TarotAskActivity extends BaseActivity {
	@BindView(R.id.tv_first)
	TextView textViewFirst;
	@BindView(R.id.tv_second)
	TextView textViewSecond;
	@BindView(R.id.tv_third)
	TextView textViewThird;
	@BindView(R.id.iv_tarot_first)
	ImageView imageViewFirst;
	@BindView(R.id.iv_tarot_second)
	ImageView imageViewSecond;
	@BindView(R.id.iv_tarot_third)
	ImageView imageViewThird;
	@BindView(R.id.edt_content)
	EditText editContent;
	@BindView(R.id.tv_action)
	TextView tvAction;
	@BindView(R.id.anim_action)
	LottieAnimationView animAction;
	@BindView(R.id.actionLayout)
	RelativeLayout actionLayout;
	@BindView(R.id.rootLayout)
	LinearLayout rootLayout;
	@BindView(R.id.tv_hint)
	TextView tvHint;
	@BindView(R.id.iv_back)
	ImageView ivBack;

	private TarotCardList tarotReading;
	private String question;
	private String traceId;
	private int style = 0; //0: 支付后发帖 1:直接发帖
	/**
	 * Built on submit and, once the circle lookup succeeds, reused on later submits and retries.
	 */
	private ForumEntity post;

	/**
	 * Handles posting outcomes sent over the EventBus, dismissing loading before the finishing
	 * check. An "updatepost" event opens the new post only in direct-post mode. "UPDATEPOST_FAIL"
	 * offers a retry that reuses the already built post through continuePosting.
	 */
	@Subscribe
	public void onEvent(ParamRequest param) {
		dismissLoading();
		if (isFinishing()) {
			return;
		}

		if (EntityHelper.nameEquals(param, "updatepost")) {
			if (style == 1) {
				openPostDetail(param.getParam("postId"));
			}
		} else if (EntityHelper.nameEquals(param, "UPDATEPOST_FAIL")) {
			DialogUtils.showTwoButtonDialogWithTitle(TarotAskActivity.this,
					"提示", "发帖失败，是否重新提交?", "重新提交", new DialogListeners.ButtonClickListener() {
						@Override
						public void onClick(int button) {
							continuePosting();
						}
					}, "取消",
					null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImmersionBar.with(this).keyboardEnable(false).init();

		setContentView(R.layout.activity_tarot_ask);

		ButterKnife.bind(this);
		CommonUtils.trackEvent(this, "taroinput");

		// Registration exceptions are swallowed, so the screen still works without events;
		// onDestroy unregisters the same way.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception ignored) {
		}

		traceId = getIntent().getStringExtra("trace");
		style = getIntent().getIntExtra("style", 0);
		question = getIntent().getStringExtra("q");
		tarotReading = (TarotCardList) getIntent().getSerializableExtra("tarotDisabuse");
		// A missing reading ends the activity before bindViews, which reads cards 0, 1 and 2 and
		// so needs at least three of them.
		if (tarotReading == null) {
			finish();
			return;
		}

		bindViews();
	}

	private void bindViews() {
		playActionAnimation();

		if (!TextUtils.isEmpty(question)) {
			editContent.setText(question);
		}

		textViewFirst.setText(tarotReading.getCards().get(0).getTitleWithPosition());
		textViewSecond.setText(tarotReading.getCards().get(1).getTitleWithPosition());
		textViewThird.setText(tarotReading.getCards().get(2).getTitleWithPosition());

		Glide.with(this).load(tarotReading.getCards().get(0).getUrl()).dontAnimate().into(imageViewFirst);
		Glide.with(this).load(tarotReading.getCards().get(1).getUrl()).dontAnimate().into(imageViewSecond);
		Glide.with(this).load(tarotReading.getCards().get(2).getUrl()).dontAnimate().into(imageViewThird);

		ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(TarotAskActivity.this, R.drawable.icon_back, getResources().getColor(R.color.white)));

		actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				CommonUtils.trackEvent(TarotAskActivity.this, "tarozixun");
				if (!isLoggedIn()) {
					startLogin();
					return;
				}
				// Length is counted on the raw text, spaces included: "abcd" (4) shows the toast,
				// while "ab cd" (5) goes on to submitQuestion.
				if (editContent.getText().toString().length() < 5) {
					showShortToast("提问不得少于5个字");
					return;
				}
				submitQuestion();
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		// The layout listener is attached only after 400 ms, so layout passes before then never
		// move the content.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right,
											   int bottom, int oldLeft, int oldTop,
											   int oldRight, int oldBottom) {
						Rect rect = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
						// 获取屏幕的高度
						int screenHeight = bottom;
						// 获取键盘高度
						int keyboardHeight = screenHeight - rect.bottom - EmotionKeyboard.getNavigationBarHeight(TarotAskActivity.this);
						// Worked example: with bottom 1920, a visible frame bottom of 1100 and a
						// 120 px navigation bar, 1920 - 1100 - 120 = 700 > 0, so the content
						// slides up. With a frame bottom of 1800 the result is 0, and once both
						// bottoms are non-zero it slides back down.
						if (bottom != 0 && oldBottom != 0 && keyboardHeight <= 0) {
							// 恢复显示
							slideRootDown();
						} else {
							slideRootUp();
						}
					}
				});
			}
		}, 400);
	}

	/**
	 * Starts from the current translation, so a new animation picks up wherever the previous one
	 * stopped. It moves the root 800 px up in 100 ms and hides the hint; slideRootDown reverses
	 * both.
	 */
	private void slideRootUp() {
		tvHint.setVisibility(View.INVISIBLE);
		ObjectAnimator slideUp = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), -800f);
		slideUp.setInterpolator(new DecelerateInterpolator());
		slideUp.setDuration(100);
		slideUp.start();
	}

	private void slideRootDown() {
		tvHint.setVisibility(View.VISIBLE);
		ObjectAnimator slideDown = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), 0f);
		slideDown.setInterpolator(new DecelerateInterpolator());
		slideDown.setDuration(100);
		slideDown.start();
	}

	private void startLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	private void playActionAnimation() {
		animAction.setAnimation("anim_btn_tarot.json");
		animAction.setImageAssetsFolder("images");
		animAction.loop(true);
		animAction.playAnimation();
	}

	private void submitQuestion() {
		// Submits fetch a circle id until a lookup succeeds. Later submits just take the edited text.
		if (post == null) {
			post = new ForumEntity();
			post.setR(traceId);
			post.setIsAnonymous(1);
			post.setType(2);
			post.setContent(editContent.getText().toString());
			post.setImages(tarotReading.toQiniuResponses());

			// Loading is shown in onStart and dismissed in both onResult and onError, early
			// returns included.
			BirthdayApi.fetchShareCircle("taluo", new ResultCallback<ParamRequest>() {
				@Override
				public void onStart() {
					showLoadingDialog();
				}

				@Override
				public void onResult(int code, ParamRequest response) {
					dismissLoading();
					if (isFinishing()) {
						return;
					}

					// A null response, body or data ends silently, with loading already dismissed, and
					// drops the post so the next submit fetches the circle again.
					if (response == null) {
						post = null;
						return;
					}

					JSONObject json = response.parseBody();
					if (json == null) {
						post = null;
						return;
					}

					JSONObject data = json.optJSONObject("data");
					if (data == null) {
						post = null;
						return;
					}
					String circleId = data.optString("id");
					// Posting continues right after the id is stored, so one tap is enough once
					// the lookup succeeds.
					post.setCircleId(circleId);
					continuePosting();
				}

				@Override
				public void onError(ApiException exception) {
					dismissLoading();
					post = null;
					showShortToast(exception.getMessage());
				}
			});
		} else {
			post.setContent(editContent.getText().toString());
			continuePosting();
		}
	}

	/**
	 * Returns when post is null, for example after a failed circle lookup cleared it; style values
	 * other than 0 or 1 also do nothing.
	 */
	private void continuePosting() {
		if (post == null) {
			return;
		}

		if (style == 0) {
			Intent intent = new Intent(this, InterlocutionPayDialogActivity.class);
			intent.putExtra("type", "tarot");
			intent.putExtra("fromTarot", true);
			intent.putExtra("ForumEntity", post);
			// The payment screen receives the post, and its answer comes back in onActivityResult
			// under request code 4.
			startActivityForResult(intent, 4);
		} else if (style == 1) {
			Intent intent = new Intent(this, PostForumService.class);
			intent.putExtra("fromTarot", true);
			// In direct mode the style becomes the post type and a fixed price is set before the
			// service starts; its outcome arrives as an EventBus event handled in onEvent.
			post.setPostType(style);
			post.setPrice("300");
			intent.putExtra("ForumEntity", post);
			startService(intent);
		}
	}

	/**
	 * Opens the detail screen with the id taken from the event, then finishes with RESULT_OK.
	 */
	private void openPostDetail(String circleId) {
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		intent.putExtra("postId", circleId);
		startActivity(intent);
		finishWithResult();
	}

	public void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	public void onPayFailed() {
		showShortToast("支付失败请重试");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 4 is checked. A missing intent or a false payResult shows
		// the payment-failure toast, while true finishes with RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 4) {
			if (data == null || !data.getBooleanExtra("payResult", false)) {
				onPayFailed();
			} else {
				finishWithResult();
			}
		}

		// Request code 5 reruns continuePosting whatever the result code.
		if (requestCode == 5) {
			continuePosting();
		}
	}
}
