/*
 * Runs one tarot draw as a step-by-step screen: an intro animation, a shuffle, a cut, a fan of 22
 * face-down cards, one pick, and then the drawn card with a follow-up action. The field step is
 * set to 1, 2 and 3 in that order, each time when the previous animation ends, and it tells the
 * single action button what a tap means. Animations are chained either by listeners or by Handler
 * delays equal to the animation's own duration. Picking a card starts a local spin animation and a
 * token-then-request network call side by side. The server's card, not the tapped view, decides
 * the result, and a failure resets the pick state and deals the cards again.
 */
package com.talnedor.tlpzbw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.OptionGroup;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.TarotCard;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CalendarHelper;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.CardRotateAnimation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONObject;

public class TarotGameActivity extends BaseActivity {
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    /**
     * Taken from the "q" key of the launch JSON and left null when no JSON is passed; every use
     * goes through TextUtils.isEmpty, so null and empty behave alike: with no question the result
     * leads to the detail screen, with one it leads to posting.
     */
    private String question;
    /**
     * Set only while the forum post is built, from the drawn card's URL.
     */
    private String cardImageUrl;
    private int step;
    /**
     * Number of cards, counted from the bottom of the stack, that move in the current fan-out
     * round; it starts at 1, grows by one every 90 ms, and must be 1 again before the cards are
     * dealt a second time.
     */
    private int revealedCount = 1;
    /**
     * Kept so the spin can be cancelled when the result arrives or the draw fails; it is null
     * before revealCard's last stage runs and after a failure.
     */
    private CardRotateAnimation spinRepeatAnimation;
    private float cardTranslationX;
    /**
     * Set by the first card tap so the other cards ignore taps while the draw is in flight; only
     * onDrawFailed clears it.
     */
    private boolean cardPicked;
    /**
     * Server result of the draw; it stays null until fetchTarotDetail succeeds and is read later
     * to build the forum post.
     */
    TarotCard card;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_game);
        ButterKnife.bind(this);

        CommonUtils.trackEvent(this, "riqian_count");
        // optString yields an empty string when "q" is absent, while a missing JSON leaves
        // question null.
        JSONObject json = parseIntentJson();
        if (json != null) {
            question = json.optString("q");
        }
        // When the stored draw count is 3 or less, the intro flag is stored and a broadcast is
        // sent with the same action that showCardResult sends.
        if (AppPrefs.getTarotDrawCount(this) <= 3) {
            AppPrefs.setTarotIntroShown(this, true);
            sendBroadcast(new Intent("com.octinn.updatetarotgame"));
        }
        showIntro();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the posting screen opened by askQuestionAndPost; only a successful
        // post closes this screen, so cancelling the post returns the user to the result.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends this screen with RESULT_OK instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller gets RESULT_OK on every exit, and the isSign extra is added only once step has
     * reached 3, that is, after showCardResult.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (step == 3) {
            intent.putExtra("isSign", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Waits 4000 ms before starting the intro animation and the title slide, and installs one
     * click listener whose meaning is chosen by step at tap time, so a single button serves
     * shuffle, cut and the final action.
     */
    private void showIntro() {
        // 介绍抽牌规则动画
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                tvTitle.setText(Html.fromHtml("摒除杂念，用心倾听，<br/>准备好后，点击“洗牌”开始"));
                explainLayout.setVisibility(View.GONE);
                animCard.playAnimation();
                slideTitleUp();
            }
        }, 4000);
        actionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // step stays 0 until slideTitleUp ends, so earlier taps fall to the default branch
                // and do nothing.
                switch (step) {
                    case 1:
                        startShuffle();
                        break;
                    case 2:
                        startCut();
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(question)) {
                            askQuestionAndPost();
                        } else {
                            startActivity(new Intent(TarotGameActivity.this, TarotDetailActivity.class));
                            finishWithResult();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Makes two chained requests: the share circle for the tarot source supplies a circle name and
     * id, and that id, together with the card's title and position joined by a comma, then fetches
     * a posting hint.
     */
    private void askQuestionAndPost() {
        BirthdayApi.fetchShareCircle("taluo", new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                // The callback can arrive after the screen is closing, and returning here keeps it
                // from touching a finishing activity.
                if (isFinishing()) {
                    return;
                }
                JSONObject jojb = result.parseBody();
                if (jojb == null) {
                    return;
                }

                JSONObject data = jojb.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // optString gives empty strings when name or id is missing, and the chain still
                // goes on with them.
                final String circleTitle = data.optString("name");
                final String circleId = data.optString("id");
                // For example, a card titled T at position 2 sends "T,2"; with no drawn card an
                // empty string is sent.
                BirthdayApi.fetchForumHint(circleId, card != null ? card.getTitle() + "," + card.getPosition() : "", new ResultCallback<OptionGroup>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int code, OptionGroup result) {
                        // A null group, or one with no options, ends the flow silently; errors on
                        // this request are not shown either.
                        if (isFinishing() || result == null) {
                            return;
                        }
                        if (result.getOptions().size() > 0) {
                            String hintContent = result.getOptionNames().get(0);
                            ForumEntity forumEntity = new ForumEntity();
                            forumEntity.setCircleId(circleId);
                            forumEntity.setQuestionOperator(question);
                            QiniuUploadResp resp = new QiniuUploadResp();
                            // Without a card, the single image entry carries only the canDel flag.
                            if (card != null) {
                                cardImageUrl = card.getUrl();
                                resp.setUrl(cardImageUrl);
                                resp.setWidth(card.getWidth());
                                resp.setHeight(card.getHeight());
                                resp.setOrientation(card.getOrientation());
                                resp.setRelativeImg(card.getUri());
                            }
                            // The card image becomes the post's only picture and is marked as not
                            // deletable.
                            resp.setCanDel(false);
                            ArrayList<QiniuUploadResp> images = new ArrayList<>();
                            images.add(resp);
                            forumEntity.setImages(images);
                            forumEntity.setFromSrc("taluo");

                            Intent intent = new Intent();
                            intent.setClass(TarotGameActivity.this, PostingForumActivity.class);
                            intent.putExtra("ForumEntity", forumEntity);
                            intent.putExtra("circleTitle", circleTitle);
                            intent.putExtra("hintContent", hintContent);
                            intent.putExtra("configText", result.getName());
                            intent.putExtra("isShowAnonymous", true);
                            intent.putExtra("isFromTarot", true);
                            // question is non-empty here, because the step-3 branch calls this
                            // method only in that case.
                            if (!TextUtils.isEmpty(question)) {
                                intent.putExtra("postStyle", 3);
                            }
                            startActivityForResult(intent, 2);
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                    }
                });
            }

            @Override
            public void onError(ApiException exception) {
                // Only the first request reports its errors to the user.
                showShortToast(exception.getMessage());
            }
        });
    }

    /**
     * Moves the title up by 100 dp. The slide starts after 300 ms and lasts the intro animation's
     * length minus 300 ms, so it ends about when the intro does; for example, a 3000 ms intro
     * gives a 2700 ms slide starting at 300 ms.
     */
    private void slideTitleUp() {
        float from = tvTitle.getTranslationY();
        final ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(tvTitle, "translationY",
                from, tvTitle.getTranslationY() - CommonUtils.dipToPx(TarotGameActivity.this, 100));
        slideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The button appears and step becomes 1 only after the slide ends, so shuffling
                // cannot start during the intro.
                step = 1;
                actionLayout.setVisibility(View.VISIBLE);
                ivAction.setImageResource(R.drawable.tarot_icon_shuffle);
                setupWashAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                slideAnimator.setDuration(animCard.getDuration() - 300).start();
            }
        }, 300);
    }

    /**
     * The button animation loops without end, while the shuffle animation is only loaded into
     * animCard here; startShuffle starts it on the next tap.
     */
    private void setupWashAnimations() {
        // 设置洗牌动画
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Plays the loaded shuffle animation and moves on to the cut prompt after exactly its
     * duration; the button stays hidden meanwhile, so the step cannot be started twice.
     */
    private void startShuffle() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在洗牌...");
        animCard.playAnimation();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showCutPrompt();
            }
        }, animCard.getDuration());
    }

    /**
     * step 2 makes the next tap call startCut, and the cut animation replaces the shuffle one in
     * animCard until that tap.
     */
    private void showCutPrompt() {
        step = 2;
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        tvExplain.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml("现在准备切牌，<br/>集中精神，你的思想会影响切牌结果"));
        ivAction.setImageResource(R.drawable.tarot_icon_cut);
        // 设置切牌动画
        animCard.setAnimation("anim_cut_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Follows the same pattern as startShuffle: the delay equals the cut animation's duration,
     * after which the cards are dealt.
     */
    private void startCut() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在切牌...");
        animCard.playAnimation();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dealCards();
            }
        }, animCard.getDuration());
    }

    /**
     * Builds a fresh stack of face-down cards; onDrawFailed calls this again, and removeAllViews
     * keeps the old cards from piling up under the new ones.
     */
    private void dealCards() {
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        animCard.setVisibility(View.GONE);
        // 动态添加22张牌
        tvTitle.setText(Html.fromHtml("准备选牌"));
        tvExplain.setText(Html.fromHtml("跟随你的内心，用第一直觉选定一张牌，" + "<br/>中途不要更改或临时改变主意"));
        cardLayout.setVisibility(View.VISIBLE);
        cardLayout.removeAllViews();
        // Every card is added to a RelativeLayout without position rules, so all start stacked at
        // the same spot, and the last one added is drawn on top.
        for (int i = 0; i < 22; i++) {
            final ImageView cardView = new ImageView(this);
            cardView.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(cardView);
            RelativeLayout.LayoutParams params;
            // 设置外边距
            params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            params.topMargin = CommonUtils.dipToPx(TarotGameActivity.this, 40);
            params.bottomMargin = CommonUtils.dipToPx(TarotGameActivity.this, 40);
            // 一张牌的尺寸
            params.width = CommonUtils.dipToPx(TarotGameActivity.this, 72);
            params.height = CommonUtils.dipToPx(TarotGameActivity.this, 120);
            // 为每张牌添加点击事件
            cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (cardPicked) {
                        return;
                    }
                    cardPicked = true;
                    CommonUtils.trackEvent(TarotGameActivity.this, "xuanpai_count");
                    // The first tap both animates the tapped card and requests the drawn card from
                    // the server; the two run independently. Later taps are ignored.
                    revealCard(v);
                    drawCard();
                }
            });
        }
        // The fan-out starts with revealedCount as the caller left it: 1 on the first deal and
        // after onDrawFailed resets it.
        fanOutCards();
    }

    /**
     * Spreads the stack one round every 90 ms: each round shifts the bottom revealedCount cards
     * right by interval over 80 ms, then the count grows and the method calls itself again. Card
     * i, with 0 at the bottom, therefore moves in 21 - i rounds, and the top card does not move at
     * all.
     */
    private void fanOutCards() {
        if (cardLayout.getChildAt(0) == null) {
            return;
        }
        // The distance from the start to the display width minus 50 dp minus one card width is
        // split into 21 gaps; for example, a 1080 px display at density 3 gives (1080 - 150 - 216)
        // / 21 = 34 px, so the bottom card ends 714 px right of the top one.
        float interval = (CommonUtils.getDisplayWidth(this) - CommonUtils.dipToPx(this, 50) - cardLayout.getChildAt(0).getWidth()) / 21f;
        // Recursion stops after the round with revealedCount 21, and the count is not reset here.
        if (revealedCount > cardLayout.getChildCount() - 1) {
            return;
        }
        // 散牌，依次平移每张牌，置顶牌不平移
        for (int cardIndex = 0; cardIndex < revealedCount; cardIndex++) {
            View cardView = cardLayout.getChildAt(cardIndex);
            float from = cardView.getTranslationX();
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationX", from, from + interval);
            animator.setDuration(80).start();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                revealedCount++;
                fanOutCards();
            }
        }, 90);
    }

    /**
     * Chains three motions on the tapped card: a 400 ms slide toward the right edge while it grows
     * to 1.4 times its size, a 500 ms slide toward the middle, and then a repeating
     * CardRotateAnimation that showCardResult or onDrawFailed later cancels.
     */
    private void revealCard(final View cardView) {
        // Start position for the first slide; the second stage overwrites this field, and nothing
        // outside this method reads it.
        cardTranslationX = cardView.getTranslationX();
        // 第一步，移到屏幕右边，放大1.4倍
        ObjectAnimator translationLeftAnimator = ObjectAnimator.ofFloat(cardView, "translationX", cardTranslationX,
                CommonUtils.getDisplayWidth(this) - CommonUtils.dipToPx(this, 25) - cardView.getWidth() * 1.4f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardView, "scaleX", 1f, 1.4f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", 1f, 1.4f);
        AnimatorSet scaleLeftAnimator = new AnimatorSet();
        scaleLeftAnimator.playTogether(translationLeftAnimator, scaleXAnimator, scaleYAnimator);
        scaleLeftAnimator.setDuration(400);
        scaleLeftAnimator.start();
        scaleLeftAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // bringToFront raises the chosen card above the rest before it slides across them.
                cardView.bringToFront();
                // 第二步，移至中间
                cardTranslationX = cardView.getTranslationX();
                ObjectAnimator translationCenterAnimator = ObjectAnimator.ofFloat(cardView, "translationX", cardTranslationX,
                        (CommonUtils.getDisplayWidth(TarotGameActivity.this) - cardView.getWidth()) / 2f - 72);

                AnimatorSet translationCenterSet = new AnimatorSet();
                translationCenterSet.playTogether(translationCenterAnimator);
                translationCenterSet.setDuration(500);
                translationCenterSet.start();
                translationCenterSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 第三步，开始旋转
                        float centerX = (CommonUtils.getDisplayWidth(TarotGameActivity.this)) / 2f - 72;
                        float centerY = cardView.getHeight() / 2;
                        // Each run turns from 0 to 360 degrees in 600 ms and is repeated 10 more
                        // times, so the spin lasts at most 6600 ms unless it is cancelled;
                        // fillAfter keeps the last transform applied.
                        spinRepeatAnimation = new CardRotateAnimation(0, 360, centerX, centerY, 0, true);
                        spinRepeatAnimation.setFillAfter(true);
                        spinRepeatAnimation.setDuration(600);
                        spinRepeatAnimation.setRepeatCount(10);
                        spinRepeatAnimation.setRepeatMode(Animation.RESTART);
                        spinRepeatAnimation.setInterpolator(new LinearInterpolator());
                        cardView.startAnimation(spinRepeatAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Gets an auth token first and then asks the server for the drawn card; the question itself is
     * not sent, only "1" when one exists and an empty string otherwise.
     */
    private void drawCard() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                if (isFinishing() || authToken == null) {
                    return;
                }
                String questionStr = !TextUtils.isEmpty(question) ? "1" : "";
                BirthdayApi.fetchTarotDetail(authToken.getToken(), authToken.getUserId(), questionStr, new ResultCallback<TarotCard>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int code, final TarotCard result) {
                        if (isFinishing() || result == null) {
                            return;
                        }
                        // Kept for askQuestionAndPost, which reads the card's title, position,
                        // URL, size, orientation and uri.
                        card = result;
                        CalendarHelper.scheduleBirthdayReminders(TarotGameActivity.this);
                        // The result is shown 1500ms after the response, so the card keeps
                        // spinning at least that long. If the token or the request fails, the
                        // cards are dealt again so the user can pick once more.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                showCardResult(result);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        onDrawFailed();
                    }
                });
            }

            @Override
            public void onError(ApiException exception) {
                onDrawFailed();
            }
        });
    }

    /**
     * Undoes the pick so the user can try again: the spin is cancelled, and cardPicked and
     * revealedCount are reset before dealCards rebuilds the stack and fans it out. The message is
     * set last because dealCards overwrites tvExplain's text.
     */
    private void onDrawFailed() {
        if (isFinishing()) {
            return;
        }
        if (spinRepeatAnimation != null) {
            spinRepeatAnimation.cancel();
            spinRepeatAnimation = null;
        }
        cardPicked = false;
        revealedCount = 1;
        dealCards();
        tvExplain.setText("抽牌失败，请重新选牌");
    }

    /**
     * Swaps the spinning card for the result: it sends the same broadcast as onCreate, removes the
     * dealt cards, sets step 3 so the button runs the final action, and loads the card image with
     * a card-back placeholder.
     */
    private void showCardResult(TarotCard result) {
        if (isFinishing()) {
            return;
        }
        sendBroadcast(new Intent("com.octinn.updatetarotgame"));
        // The dealt cards are removed only when revealCard's last stage has created the spin.
        if (spinRepeatAnimation != null) {
            spinRepeatAnimation.cancel();
            cardLayout.removeAllViews();
        }
        step = 3;
        ivTarot.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(this).load(result.getUrl()).crossFade().placeholder(R.drawable.icon_tarot_back).into(ivTarot);

        StringBuilder tempBuilder = new StringBuilder();
        // Positions 1 and 2 add a suffix to the title; any other value shows the title alone.
        if (result.getPosition() == 1) {
            tempBuilder.append("/正位");
        } else if (result.getPosition() == 2) {
            tempBuilder.append("/逆位");
        }
        tvTitle.setText(result.getTitle() + tempBuilder.toString());
        tvExplain.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        // The icon matches the step-3 branch in showIntro: with a question the button leads to
        // posting, without one to the detail screen.
        if (!TextUtils.isEmpty(question)) {
            ivAction.setImageResource(R.drawable.tarot_icon_ask);
        } else {
            ivAction.setImageResource(R.drawable.tarot_icon_explain);
        }
    }
}
