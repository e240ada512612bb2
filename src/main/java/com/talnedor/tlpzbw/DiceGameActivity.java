/*
 * Runs a dice-reading screen. On creation it reads launch data into a post entity and, optionally,
 * an earlier dice result. The user then types a question of at least five characters, fetches a
 * dice result from the server and watches a chain of animations reveal it. The chain runs
 * dropBigBall, then placeSmallBalls and hidePlayLayout, then showAskLayout, each step started from
 * the previous step's end listener; applyPlayedState enters the chain midway when the launch data
 * already carries a result. Asking a question fills forumEntity with a circle id, content and
 * images and opens a payment screen, and request codes 1, 4 and 5 route the editor, payment and
 * coupon results back through onActivityResult.
 */
package com.talnedor.tlpzbw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.DiceResultList;
import com.talnedor.tlpzbw.api.parser.DiceResultParser;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.entity.UploadData;
import com.talnedor.tlpzbw.fragement.ForumDiceResolveDialog;
import com.talnedor.app.utils.CommonUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DiceGameActivity extends BasePayActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.diceLayout)
    RelativeLayout diceLayout;
    @BindView(R.id.iv_frame1)
    ImageView ivFrame1;
    @BindView(R.id.iv_frame2)
    ImageView ivFrame2;
    @BindView(R.id.iv_frame3)
    ImageView ivFrame3;
    @BindView(R.id.iv_explain)
    ImageView ivExplain;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_meteor)
    ImageView ivMeteor;
    @BindView(R.id.iv_small_ball1)
    ImageView ivSmallBall1;
    @BindView(R.id.iv_small_ball2)
    ImageView ivSmallBall2;
    @BindView(R.id.iv_small_ball3)
    ImageView ivSmallBall3;
    @BindView(R.id.iv_big_ball)
    ImageView ivBigBall;
    @BindView(R.id.askLayout)
    RelativeLayout askLayout;
    @BindView(R.id.iv_ask)
    ImageView ivAsk;
    @BindView(R.id.playLayout)
    LinearLayout playLayout;

    /**
     * Tag handed to the post entity through setR. The "trace" extra and then the launch JSON's "r"
     * value replace this default, the JSON one even when empty, because optString returns an empty
     * string for a missing key.
     */
    private String traceSource = "dice_game";

    /**
     * Dice result shared by the launch JSON path, the server response and the explanation dialog;
     * while it is null, showResult does nothing.
     */
    private DiceResultList diceResult;

    /**
     * Half-width, in pixels, of the square the small balls land in: randomCoordinate yields -140
     * to 139 on each axis.
     */
    private final int ballRange = 140; //球体移动范围
    /**
     * Target translations of the small balls. A pair equal to (0,0) counts as not yet placed, and
     * the values persist between calls to placeSmallBalls.
     */
    private float ball1X, ball1Y;
    private float ball2X, ball2Y;
    private float ball3X, ball3Y;

    /**
     * Post being built for the payment screen: created in notifyPaySuccess, completed by
     * askQuestion and passed whole to startPayDialog.
     */
    private ForumEntity forumEntity;
    /**
     * 1 selects the flow where a result already exists: the reveal runs at startup and the ask
     * editor opens after it. The value is also passed to the ask editor.
     */
    private int postStyle;
    /**
     * Text placed before the question whenever askQuestion builds the post content.
     */
    private String prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .init();
        setContentView(R.layout.activity_dice_game);

        ButterKnife.bind(this);

        CommonUtils.trackEvent(this, "shaizibegin");

        // Must run before initListeners, which reads the postStyle set here to decide whether to
        // jump straight to the played state.
        notifyPaySuccess();

        initListeners();

    }

    private void notifyPaySuccess() {
        forumEntity = new ForumEntity();
        String json = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(json)) {
            traceSource = json;
        }

        // Launch JSON describes an existing post: type 2, its circle, post and operator ids, and
        // possibly a finished dice result.
        JSONObject object = getIntentJson();
        if (object != null) {
            traceSource = object.optString("r");
            forumEntity.setType(2);
            forumEntity.setCircleId(object.optString("circleId"));
            forumEntity.setQuestionPostId(object.optString("postId"));
            forumEntity.setQuestionOperator(object.optString("operator"));
            postStyle = object.optInt("postStyle");
            prefix = object.optString("prefix");
            // A parse failure is swallowed, leaving diceResult null and the entity without images,
            // so showResult later draws nothing.
            try {
                diceResult = new DiceResultParser().parseResults(object.toString());
                forumEntity.setImages(diceResult.getUploadResponses());
            } catch (Exception e) {

            }
        }
        // Runs whether or not JSON was present, so the entity always carries the final trace
        // value.
        forumEntity.setR(traceSource);
    }

    private void initListeners() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        tvAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiceGameActivity.this, UserQuestionActivity.class);
                startActivity(intent);
            }
        });

        ivExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiceGameActivity.this, WTFStarDiceActivity.class);
                startActivity(intent);
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five characters is the minimum question length, the same threshold
                // onActivityResult uses to dim or brighten ivPlay.
                if (tvContent.getText().toString().length() < 5) {
                    showShortToast("提问不得少于5个字");
                } else {
                    submitQuestion();
                }
            }
        });

        ivAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ask button always requests an anonymous post; askQuestion also forces
                // anonymity when it has to fetch a circle.
                askQuestion(true);
            }
        });

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAskEditor();
            }
        });

        startFrameAnimations();

        // postStyle 1 means a result came with the launch data, so the roll is skipped and the
        // reveal animations run at once.
        if (postStyle == 1) {
            applyPlayedState();
        }
    }

    /**
     * Puts the screen into the after-roll state without the big-ball drop: it hides the play area
     * at once, swaps the ask button image, fills in the result and scatters the balls.
     * hidePlayLayout's chain then shows the ask area and, since only postStyle 1 reaches here,
     * opens the editor.
     */
    private void applyPlayedState() {
        playLayout.setVisibility(View.GONE);
        ivAsk.setImageResource(R.drawable.btn_dice_question);
        showResult();
        placeSmallBalls();
        hidePlayLayout();
    }

    /**
     * Request code 1 brings the edited text back to onActivityResult; the current text is passed
     * trimmed so the editor starts from it.
     */
    private void openAskEditor() {
        Intent intent = new Intent(this, DiceAskActivity.class);
        intent.putExtra("postStyle", postStyle);
        intent.putExtra("content", tvContent.getText().toString().trim());
        startActivityForResult(intent, 1);
    }

    private void submitQuestion() {
        // Blocks reopening the editor while the roll is in flight. Every failure path in
        // requestDice makes tvContent clickable again, while success leaves it blocked.
        tvContent.setClickable(false);
        requestDice();
    }

    private void requestDice() {
        // Gets the auth token first, then asks the server for a dice result using the user id and
        // token.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(AuthToken token) {
                // Callbacks can arrive after the user has left, so a finishing activity ignores
                // them.
                if (isFinishing()) {
                    return;
                }
                if (token != null) {
                    BirthdayApi.getShaiziDetail(token.getUserId(), token.getToken(), new ResultCallback<DiceResultList>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int code, DiceResultList diceResultList) {
                            if (isFinishing()) {
                                return;
                            }
                            if (diceResultList != null) {
                                CommonUtils.trackEvent(DiceGameActivity.this, "shaiziresult");
                                // A server result replaces any result that came with the launch
                                // data, then the text and ball images are filled before the drop
                                // starts.
                                diceResult = diceResultList;
                                showResult();
                                dropBigBall();
                            } else {
                                // A null result without an error only re-enables the editor, with
                                // no message.
                                tvContent.setClickable(true);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            tvContent.setClickable(true);
                            showShortToast(e.getMessage());
                        }
                    });
                } else {
                    tvContent.setClickable(true);
                }
            }

            @Override
            public void onError(ApiException e) {
                tvContent.setClickable(true);
                showShortToast(e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Joins the url of each item with dashes inside corner brackets, so items x, y and z give
     * 「x-y-z」 and an empty list gives 「」. It also loads the first three items' cover images into
     * the small balls; any later items appear only in the text.
     */
    private void showResult() {
        if (diceResult == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("「");

        for (int i = 0; i < diceResult.getItems().size(); i++) {
            UploadData data = diceResult.getItems().get(i);
            if (i > 0) {
                stringBuilder.append("-" + data.getUrl());
            } else {
                stringBuilder.append(data.getUrl());
            }

            String coverPic = data.getCoverUrl();
            switch (i) {
                case 0:
                    com.bumptech.glide.Glide.with(this).load(coverPic).placeholder(R.drawable.icon_dice_default).into(ivSmallBall1);
                    break;
                case 1:
                    com.bumptech.glide.Glide.with(this).load(coverPic).placeholder(R.drawable.icon_dice_default).into(ivSmallBall2);
                    break;
                case 2:
                    com.bumptech.glide.Glide.with(this).load(coverPic).placeholder(R.drawable.icon_dice_default).into(ivSmallBall3);
                    break;
            }
        }

        stringBuilder.append("」");
        tvResult.setText(stringBuilder.toString());

        // The listener reads the diceResult field when clicked, so the dialog shows whichever
        // result is current at that moment.
        explainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumDiceResolveDialog.newInstance(diceResult, true, postStyle).show(getSupportFragmentManager());
            }
        });

    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Requires login, then fills forumEntity and opens the payment screen. An entity with no
     * circle id first fetches this game's shared circle, which also forces the post to be
     * anonymous whatever useAnonymous says.
     */
    public void askQuestion(boolean useAnonymous) {
        CommonUtils.trackEvent(this, "shaizizixun");

        if (!isLoggedIn()) {
            goToLogin();
            return;
        }

        if (forumEntity == null) {
            forumEntity = new ForumEntity();
        }

        if (TextUtils.isEmpty(forumEntity.getCircleId())) {
            forumEntity.setIsAnonymous(1);
            BirthdayApi.fetchShareCircle("shaizi", new ResultCallback<ParamRequest>() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onResult(int code, ParamRequest paramRequest) {
                    // Loading is dismissed before the finishing check, so the indicator closes
                    // even when the result is then ignored.
                    dismissLoading();

                    if (isFinishing()) {
                        return;
                    }

                    // A missing body or data object ends the flow silently, with no payment screen
                    // and no message.
                    if (paramRequest != null) {
                        JSONObject jsonObject = paramRequest.parseBody();
                        if (jsonObject == null) {
                            return;
                        }
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject == null) {
                            return;
                        }
                        String id = dataObject.optString("id");
                        forumEntity.setCircleId(id);
                        forumEntity.setType(2);
                        StringBuilder stringBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(prefix)) {
                            stringBuilder.append(prefix);
                        }
                        stringBuilder.append(tvContent.getText().toString());
                        forumEntity.setContent(stringBuilder.toString());
                        // Images are attached here only when a result exists; the launch JSON path
                        // may already have set them.
                        if (diceResult != null) {
                            forumEntity.setImages(diceResult.getUploadResponses());
                        }
                        startPayDialog();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    showShortToast(e.getMessage());
                }
            });
        } else {
            // With a circle id already known, the caller's flag decides anonymity.
            forumEntity.setIsAnonymous(useAnonymous ? 1 : 0);
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                stringBuilder.append(prefix);
            }
            stringBuilder.append(tvContent.getText().toString());
            forumEntity.setContent(stringBuilder.toString());
            startPayDialog();
        }
    }

    //启动动画
    private void startFrameAnimations() {
        // The three rings spin about their centres forever at different rates: one turn per 36 s,
        // one per 48 s in the opposite direction, and one per 20 s.
        RotateAnimation rotateAnimation1 = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin1 = new LinearInterpolator();
        rotateAnimation1.setInterpolator(lin1);
        rotateAnimation1.setDuration(36000);                    //设置动画持续周期
        rotateAnimation1.setRepeatCount(Animation.INFINITE);                        //设置动画重复次数
        rotateAnimation1.setRepeatMode(Animation.RESTART);
        ivFrame1.startAnimation(rotateAnimation1);                  //开始动画

        RotateAnimation rotateAnimation2 = new RotateAnimation(0f, -360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin2 = new LinearInterpolator();
        rotateAnimation2.setInterpolator(lin2);
        rotateAnimation2.setDuration(48000);                    //设置动画持续周期
        rotateAnimation2.setRepeatCount(Animation.INFINITE);                        //设置动画重复次数
        rotateAnimation2.setRepeatMode(Animation.RESTART);
        ivFrame2.startAnimation(rotateAnimation2);                  //开始动画

        RotateAnimation rotateAnimation3 = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin3 = new LinearInterpolator();
        rotateAnimation3.setInterpolator(lin3);
        rotateAnimation3.setDuration(20000);                    //设置动画持续周期
        rotateAnimation3.setRepeatCount(Animation.INFINITE);                        //设置动画重复次数
        rotateAnimation3.setRepeatMode(Animation.RESTART);
        ivFrame3.startAnimation(rotateAnimation3);                  //开始动画

        // The meteor flies left by half the display width plus 42 and down by 75/84 of that
        // distance. For example, a width of 1080 gives translations of -582 and about 519.6, while
        // the meteor fades to 0.2 alpha and accelerates over 1.6 s.
        float translateX = -(CommonUtils.getDisplayWidth(this) / 2 + 42);
        float translateY = -translateX / 84f * 75f;

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivMeteor, "translationX", ivMeteor.getTranslationX(), translateX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivMeteor, "translationY", ivMeteor.getTranslationY(), translateY);

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(ivMeteor, "alpha", 1.0f, 0.2f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(1600);
        animatorSet.start();
    }

    //大球下落动画
    private void dropBigBall() {
        ivBigBall.setVisibility(View.VISIBLE);
        // The fall distance is 435 pixels plus 76 dp, about 663 pixels on a 3x-density screen, and
        // the ball overshoots slightly before settling.
        float translateY = 435 + CommonUtils.dipToPx(this, 76);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivBigBall, "translationY", ivBigBall.getTranslationY(), translateY);
        animatorY.setInterpolator(new OvershootInterpolator());
        animatorY.setDuration(800);
        animatorY.start();

        animatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the drop ends, the three scattered small balls replace the big ball and the
                // play area fades out, continuing the reveal chain.
                ivBigBall.setVisibility(View.GONE);
                placeSmallBalls();
                hidePlayLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //小球落点
    private void placeSmallBalls() {
        // Draws positions until the three small balls are at least 50dp apart in every pair. Balls
        // 1 and 2 are redrawn while they are too close to each other, then all three while ball 3
        // is too close to either, so the loop ends only once every pair is separated.
        while (true) {
            // Zero on both axes marks a ball as unplaced, so positions kept from an earlier call
            // are reused rather than redrawn.
            if (ball1X == 0 && ball1Y == 0) {
                ball1X = randomCoordinate();
                ball1Y = randomCoordinate();
            }
            if (ball2X == 0 && ball2Y == 0) {
                ball2X = randomCoordinate();
                ball2Y = randomCoordinate();
            }

            double distance1 = distance(ball1X - ball2X, ball1Y - ball2Y);
            // At 3x density, 50 dp is 150 pixels, so within the 280-pixel square each pair must be
            // at least 150 pixels apart.
            if (distance1 < CommonUtils.dipToPx(this, 50)) {
                // Ball 1 is cleared so the next pass draws it again, and ball 2 gets a fresh spot
                // at once.
                ball1X = ball1Y = 0;
                ball2X = randomCoordinate();
                ball2Y = randomCoordinate();
                continue;
            }

            if (ball3X == 0 && ball3Y == 0) {
                ball3X = randomCoordinate();
                ball3Y = randomCoordinate();
            }

            double distance2 = distance(ball1X - ball3X, ball1Y - ball3Y);
            double distance3 = distance(ball2X - ball3X, ball2Y - ball3Y);
            if (distance2 < CommonUtils.dipToPx(this, 50) || distance3 < CommonUtils.dipToPx(this, 50)) {
                // Balls 1 and 2 are cleared for a fresh draw on the next pass, with ball 3's new
                // spot kept as the fixed point.
                ball1X = ball1Y = 0;
                ball2X = ball2Y = 0;
                ball3X = randomCoordinate();
                ball3Y = randomCoordinate();
                continue;
            }

            ivSmallBall1.setVisibility(View.VISIBLE);
            ivSmallBall2.setVisibility(View.VISIBLE);
            ivSmallBall3.setVisibility(View.VISIBLE);

            ObjectAnimator animatorA = ObjectAnimator.ofFloat(ivSmallBall1, "translationX", ivSmallBall1.getTranslationX(), ball1X);
            ObjectAnimator animatorB = ObjectAnimator.ofFloat(ivSmallBall1, "translationY", ivSmallBall1.getTranslationY(), ball1Y);

            ObjectAnimator animatorC = ObjectAnimator.ofFloat(ivSmallBall2, "translationX", ivSmallBall2.getTranslationX(), ball2X);
            ObjectAnimator animatorD = ObjectAnimator.ofFloat(ivSmallBall2, "translationY", ivSmallBall2.getTranslationY(), ball2Y);

            ObjectAnimator animatorE = ObjectAnimator.ofFloat(ivSmallBall3, "translationX", ivSmallBall3.getTranslationX(), ball3X);
            ObjectAnimator animatorF = ObjectAnimator.ofFloat(ivSmallBall3, "translationY", ivSmallBall3.getTranslationY(), ball3Y);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorA, animatorB, animatorC, animatorD, animatorE, animatorF);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(1000);
            animatorSet.start();

            break;
        }
    }

    //随机坐标
    private int randomCoordinate() {
        Random random = new Random();
        // nextInt(280) returns 0 to 279, so subtracting 140 centres the range on zero: -140 to
        // 139.
        return random.nextInt(ballRange * 2) - ballRange;
    }

    //距离
    private double distance(float offsetX, float offsetY) {
        // Euclidean length of the offset; offsets 30 and 40 give 50.
        return Math.sqrt(Math.pow(Math.abs(offsetX), 2) + Math.pow(Math.abs(offsetY), 2));
    }

    private void hidePlayLayout() {
        // Fades the play area out over 800 ms, then removes it from layout and continues to
        // showAskLayout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(playLayout, "alpha", 1.0f, 0.0f);
        animator.setDuration(800);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playLayout.setVisibility(View.GONE);
                showAskLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showAskLayout() {
        askLayout.setVisibility(View.VISIBLE);
        // Slides the ask area up by 40 dp while fading it in from 0.4 over 400 ms. Only when that
        // ends are the result text and explanation shown, and with postStyle 1 the ask editor
        // opens.
        float translateY = -CommonUtils.dipToPx(this, 40);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(askLayout, "translationY", askLayout.getTranslationY(), translateY);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(askLayout, "alpha", 0.4f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorAlpha);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvResult.setVisibility(View.VISIBLE);
                explainLayout.setVisibility(View.VISIBLE);
                if (postStyle == 1) {
                    openAskEditor();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Checks the top-bar entry. A body with an item opens the free-coupon screen under request
     * code 5, while any other body, or an error, goes straight to the payment screen; a null
     * response does nothing.
     */
    private void requestFreeCoupon() {
        BirthdayApi.getTopBarEntry(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(int code, ParamRequest paramRequest) {
                dismissLoading();

                if (isFinishing()) {
                    return;
                }

                if (paramRequest != null) {
                    if (paramRequest.parseBody() != null && paramRequest.parseBody().has("item")) {
                        Intent intent = new Intent(DiceGameActivity.this, FreeCouponDialogActivity.class);
                        intent.putExtra("trace", "diceask");
                        intent.putExtra("from", FreeCouponDialogActivity.FROM_FINISH_ON_FAIL);
                        startActivityForResult(intent, 5);
                    } else {
                        startPayDialog();
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                startPayDialog();
            }
        });
    }

    /**
     * Request code 4 returns the payment outcome to onActivityResult. The entity travels as an
     * intent extra, so it must be fully filled before this call.
     */
    private void startPayDialog() {
        Intent intent = new Intent(this, InterlocutionPayDialogActivity.class);
        intent.putExtra("type", "dice");
        intent.putExtra("fromTarot", true);
        intent.putExtra("ForumEntity", forumEntity);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onPaySuccess() {
        // Reports RESULT_OK to whatever started this screen, then closes it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailed() {
        showShortToast("支付失败请重试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so teardown continues.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    private void closePage() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only editor and payment results need RESULT_OK; a cancelled editor keeps the old text.
        if(resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String content = data.getStringExtra("content");
                boolean doPlay = data.getBooleanExtra("doPlay", false);
                // This local postStyle, the value the editor returns, hides the field and picks
                // what doPlay triggers: 0 rolls the dice, 1 asks the question, and other values do
                // nothing.
                int postStyle = data.getIntExtra("postStyle", 0);

                tvContent.setText(content);
                if (!TextUtils.isEmpty(content) && content.length() >= 5) {
                    ivPlay.setAlpha(1.0f);
                } else {
                    ivPlay.setAlpha(0.5f);
                }
                if (doPlay) {
                    switch (postStyle) {
                        case 0:
                            submitQuestion();
                            break;
                        case 1:
                            askQuestion(true);
                            break;
                    }
                }
            }else if(requestCode == 4){
                // A missing payResult extra counts as a failed payment.
                boolean payResult = data.getBooleanExtra("payResult",false);
                if(payResult){
                    onPaySuccess();
                }else{
                    onPayFailed();
                }
            }
        }
        // The coupon screen leads to the payment screen whatever its result code.
        if(requestCode == 5){
            startPayDialog();
        }
    }
}
