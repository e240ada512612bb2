/*
 * Runs a three-card tarot draw screen: after an intro and a shuffle animation it deals 78 card
 * backs along a U-shaped path, lets the user pick three, and shows the fetched card faces one by
 * one. onCreate reads launch parameters and starts three independent flows: fetching the deck
 * through an auth token, fetching an optional chat link, and the intro animation chain. Each step
 * is started by the previous animation's end listener or by a delayed Handler post, so the order
 * is fixed: showIntro, slideTitle, playIdleAnimations, then on tap shuffleCards, moveCardAside,
 * dealCards, and for each pick revealCard then placeCard. The canPick flag and the pickIndex
 * counter gate the picks, and after the third card is placed openAskPage hands the deck to the
 * next screen and closes this one.
 */
package com.talnedor.tlpzbw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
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
import com.talnedor.api.ParamRequest;
import com.talnedor.api.TarotCard;
import com.talnedor.api.TarotCardList;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.PathPoint;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.CardRotateAnimation;

import org.json.JSONObject;

import java.util.List;

public class TarotDisabuseActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.anim_card)
    LottieAnimationView animCard;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_action)
    TextView tvAction;

    @BindView(R.id.iv_action)
    ImageView ivAction;

    @BindView(R.id.anim_action)
    LottieAnimationView animAction;

    @BindView(R.id.action_layout)
    RelativeLayout actionLayout;

    @BindView(R.id.iv_tarot)
    ImageView ivTarot;

    @BindView(R.id.tv_explain)
    TextView tvExplain;

    @BindView(R.id.rl_card)
    RelativeLayout cardLayout;

    @BindView(R.id.card)
    ImageView card;

    @BindView(R.id.rl_card_position1)
    RelativeLayout cardPosition1;
    @BindView(R.id.rl_card_position2)
    RelativeLayout cardPosition2;
    @BindView(R.id.rl_card_position3)
    RelativeLayout cardPosition3;

    @BindView(R.id.result_layout)
    LinearLayout resultLayout;

    @BindView(R.id.tv_card_name1)
    TextView tvCardName1;
    @BindView(R.id.tv_card_name2)
    TextView tvCardName2;
    @BindView(R.id.tv_card_name3)
    TextView tvCardName3;

    @BindView(R.id.tv_chat)
    TextView tvChat;

    /**
     * Depth in pixels (150 dp) where the deal path's straight sides end and its half circle
     * begins; the revealed card is also moved to this translationY.
     */
    private int cardTargetY;
    /**
     * Radius in pixels of the deal path's half circle: half the display width minus 73 dp. For
     * example, a 1080 px wide screen at density 3 gives 540 - 219 = 321, so the path's right side
     * sits at translationX 642. The revealed card is moved to this translationX.
     */
    private float cardOffsetX;

    /**
     * Number of card views dealCards creates; with DealPathEvaluator's stagger, the card with
     * index 77 starts at a fraction of about 1.
     */
    private final int cardCount = 78;

    /**
     * Default value forwarded to the ask page; a non-empty trace extra replaces it, and a JSON
     * field r replaces both.
     */
    private String trace = "tarot_disabuse";
    /**
     * Forwarded unchanged to the ask page; taken from the launch JSON, 0 when missing.
     */
    private int style = 0;
    /**
     * Question text from the launch JSON; openAskPage forwards it only when non-empty.
     */
    private String question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tarot_disabuse);

        ButterKnife.bind(this);

        CommonUtils.trackEvent(this, "tarobegin");

        // The plain extra is read first so that the JSON field r, when present, can override it.
        String traceIntent = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(traceIntent)) {
            this.trace = traceIntent;
        }

        // A null result keeps the defaults for trace, style and question.
        JSONObject json = parseIntentJson();
        if (json != null) {
            if (json.has("r")) {
                this.trace = json.optString("r");
            }
            this.style = json.optInt("style", 0);
            // org.json's optString returns an empty string for a missing key, which openAskPage's
            // isEmpty check then skips.
            this.question = json.optString("q");
        }

        // Both geometry values are fixed here before any animation, because the deal path, the tap
        // direction branches and the reveal position all read them.
        this.cardTargetY = CommonUtils.dipToPx(this, 150);
        this.cardOffsetX = CommonUtils.getDisplayWidth(this) / 2.0f - CommonUtils.dipToPx(this, 73);

        this.ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.icon_back, getResources().getColor(R.color.white)));

        // The three calls run independently. Start and back get listeners only when the deck
        // request finishes, so until then they have none.
        loadDeck();
        loadChatLink();
        showIntro();
    }

    /**
     * Gets an auth token, then requests this user's tarot result with it. Every result and error
     * branch of the inner request calls bindClicks, and the token error branch does too. When the
     * token arrives as null, the method returns before the request, and no listeners are bound.
     */
    private void loadDeck() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken data) {
                if (isFinishing() || data == null) {
                    return;
                }

                BirthdayApi.fetchTarotResult(data.getToken(), data.getUserId(), new ResultCallback<TarotCardList>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int total, TarotCardList result) {
                        // Skips all view work once the activity is closing.
                        if (isFinishing()) {
                            return;
                        }

                        // Listeners are bound before the null check, so a null result still
                        // enables Start, whose handler then shows the network error because deck
                        // stays null.
                        bindClicks();
                        if (result == null) {
                            return;
                        }
                        // Stored for revealCard, placeCard and openAskPage, which read the drawn
                        // cards by pickIndex.
                        deck = result;

                        List<QiniuUploadResp> responses = result.toQiniuResponses();
                        // Every load targets the same ivTarot view, so each request replaces the
                        // previous one in that view.
                        for (QiniuUploadResp response : responses) {
                            com.bumptech.glide.Glide.with(TarotDisabuseActivity.this)
                                    .load(response.getUrl())
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                    .crossFade()
                                    .into(ivTarot);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        bindClicks();
                        showShortToast("网络连接错误，请检测网络问题");
                    }
                });


            }

            @Override
            public void onError(ApiException e) {
                bindClicks();
                showShortToast("网络连接错误，请检测网络问题");
            }
        });
    }

    /**
     * Installs the Start and back handlers. Start is refused with a network error toast while deck
     * is null; otherwise shuffling begins. Calling this again replaces the listeners instead of
     * adding more.
     */
    private void bindClicks() {
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deck == null) {
                    showShortToast("网络连接错误，请检测网络问题");
                    return;
                }

                shuffleCards();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks for the tarot chat entry. tvChat is shown only when the response carries a non-empty
     * uri parameter, and a tap opens that uri. On error the view keeps its layout state.
     */
    private void loadChatLink() {
        BirthdayApi.getChatEntrance("tarot", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int total, final ParamRequest result) {
                if (isFinishing() || result == null) {
                    return;
                }

                final String uri = result.getParam("uri");
                // An empty or missing uri hides the view, so the listener below never fires for
                // it.
                int visibility = TextUtils.isEmpty(uri) ? View.GONE : View.VISIBLE;
                tvChat.setVisibility(visibility);
                tvChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.handleUrl(TarotDisabuseActivity.this, uri);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Shows the intro text and loads the non-looping intro Lottie file. After 500 ms it plays that
     * file and starts the title slide in the same run, so slideTitle's timing is measured from the
     * intro's start.
     */
    private void showIntro() {
        String damnText = "来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/><br/>带着你的困惑，点击“开始”";
        tvTitle.setText(Html.fromHtml(damnText));

        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.playAnimation();

                slideTitle();
            }
        }, 500);

    }

    /**
     * Moves the title up by 100 dp from its current translation, then reveals the Start button and
     * the idle animations.
     */
    private void slideTitle() {
        float titleOriginalY = tvTitle.getTranslationY();
        // translationY is in pixels, so the 100 dp distance is converted first.
        float titleTargetY = tvTitle.getTranslationY() - CommonUtils.dipToPx(this, 100);

        final ObjectAnimator slide = ObjectAnimator.ofFloat(tvTitle, "translationY", titleOriginalY, titleTargetY);
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Start becomes visible only after the slide, so the user cannot shuffle during
                // the intro.
                actionLayout.setVisibility(View.VISIBLE);
                tvAction.setText("开始");
                ivAction.setImageResource(R.drawable.tarot_ask_btn);

                playIdleAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The slide starts 300 ms after the intro and runs 300 ms shorter, so both finish
        // together. For example, a 2000 ms intro gives a slide from 300 to 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slide.setDuration(animCard.getDuration() - 300).start();
            }
        }, 300);
    }

    /**
     * Loops the button animation and loads the shuffle file into animCard without playing it.
     * shuffleCards later plays it, so animCard.getDuration there measures the shuffle, not the
     * intro.
     */
    private void playIdleAnimations() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Hides the title and the Start layout, which also keeps Start from being tapped again, and
     * plays the preloaded shuffle animation with a status text. When the animation's duration has
     * passed, it swaps the Lottie view for the single card view and moves that card aside.
     */
    private void shuffleCards() {
        tvTitle.setVisibility(View.GONE);

        actionLayout.setVisibility(View.GONE);

        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在洗牌...");

        animCard.playAnimation();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.setVisibility(View.GONE);
                tvExplain.setVisibility(View.GONE);

                card.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);

                moveCardAside();
            }
        }, animCard.getDuration());
    }

    /**
     * Records the reference point used by placeCard, then rotates the single card to 90 degrees,
     * shrinks it to 0.66 and moves it along a curve to the upper left over 600 ms. At the end it
     * hides the card and deals the deck.
     */
    private void moveCardAside() {
        int[] count = new int[2];
        // The screen position of cardLayout, shifted by (45 dp, 5 dp), becomes the origin that
        // placeCard subtracts from each slot's position to get a translation.
        cardLayout.getLocationOnScreen(count);
        this.cardStartX = count[0] + CommonUtils.dipToPx(this, 45);
        this.cardStartY = count[1] + CommonUtils.dipToPx(this, 5);

        // Target offset: left by cardOffsetX plus 4 dp, and up by 74 dp.
        float targetX = -this.cardOffsetX - CommonUtils.dipToPx(this, 4);
        float targetY = -CommonUtils.dipToPx(this, 74);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 0, 90);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1, 1 * 0.66f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1, 1 * 0.66f);

        // The control point lies halfway along the X offset at Y 0, so the card first moves mostly
        // sideways and then curves upward to the target.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArcEvaluator(new PathPoint(0 + targetX / 2, 0)), new PathPoint(0, 0), new PathPoint(targetX, targetY));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PathPoint point = (PathPoint) animation.getAnimatedValue();
                card.setTranslationX(point.posX);
                card.setTranslationY(point.posY);
            }
        });

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(rotation, scaleX, scaleY, valueAnimator);
        set.setInterpolator(new DecelerateInterpolator());
        // The listener is added after start but still receives the end, because animator callbacks
        // arrive later on the main thread.
        set.setDuration(600).start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.setVisibility(View.GONE);

                dealCards();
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
     * 发牌
     */
    private void dealCards() {
        // Removes every existing child so that cardLayout holds only the 78 new card views created
        // below.
        cardLayout.removeAllViews();

        for (int i = 0; i < cardCount; i++) {
            final ImageView cardView = new ImageView(this);
            // Every card starts stacked at the same spot, turned 90 degrees. It keeps that
            // rotation until its turn on the path begins, because the point's rotation is 0 before then.
            cardView.setRotation(90);
            cardView.setImageResource(R.drawable.icon_tarot_back);
            cardLayout.addView(cardView);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            // Each card is 50 x 82 dp with a 25 dp left margin, so all of them stack on one spot
            // until their path animation moves them.
            params.width = CommonUtils.dipToPx(this, 50);
            params.height = CommonUtils.dipToPx(this, 82);
            params.leftMargin = CommonUtils.dipToPx(this, 25);
            cardView.setLayoutParams(params);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // canPick is false while dealing and from the moment a card is tapped until
                    // placeCard finishes, so only one card moves at a time.
                    if (!canPick) {
                        return;
                    }

                    canPick = false;

                    tvTitle.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);

                    float currX = view.getTranslationX();
                    float currY = view.getTranslationY();

                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.2f);

                    ObjectAnimator animX;
                    ObjectAnimator animY;
                    // The branch is chosen from the translation DealPathEvaluator left on the
                    // card. Cards on the left side have X 0 and Y up to cardTargetY; arc cards are
                    // split at X = cardOffsetX; right-side cards have X = 2 * cardOffsetX and fall
                    // to the last branch. Each branch moves the card 120 px.
                    if (currX == 0 && currY <= cardTargetY) {
                        //竖直向上
                        animX = ObjectAnimator.ofFloat(view, "translationX", currX, currX);
                        animY = ObjectAnimator.ofFloat(view, "translationY", currY, currY - 120);
                    } else if (currX <= cardOffsetX && currY <= cardTargetY + cardOffsetX) {
                        //向左上方
                        float targetX = new Double((double) currX - 120 * Math.sin(Math.toRadians(90 - view.getRotation()))).floatValue();
                        float targetY = new Double((double) currY - 120 * Math.cos(Math.toRadians(90 - view.getRotation()))).floatValue();

                        animX = ObjectAnimator.ofFloat(view, "translationX", currX, targetX);
                        animY = ObjectAnimator.ofFloat(view, "translationY", currY, targetY);
                    } else if (currX < cardOffsetX * 2 && currY <= cardTargetY + cardOffsetX) {
                        // Rotation lies between -90 and 0 on this half. For example, rotation -30
                        // moves the card about 104 px left (120 * cos 30) and 60 px down (120 *
                        // sin 30).
                        float targetX = new Double((double) currX - 120 * Math.cos(Math.toRadians(-view.getRotation()))).floatValue();
                        float targetY = new Double((double) currY + 120 * Math.sin(Math.toRadians(-view.getRotation()))).floatValue();

                        animX = ObjectAnimator.ofFloat(view, "translationX", currX, targetX);
                        animY = ObjectAnimator.ofFloat(view, "translationY", currY, targetY);
                    } else {
                        //竖直向下
                        animX = ObjectAnimator.ofFloat(view, "translationX", currX, currX);
                        animY = ObjectAnimator.ofFloat(view, "translationY", currY, currY + 120);
                    }

                    // The card grows to 1.2 during the 400 ms nudge and is revealed when the nudge
                    // ends.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY, animX, animY);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(400).start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            revealCard((ImageView) view);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            });
        }

        // Walks the children from last to first, so the last added card, which is drawn on top,
        // gets index 0, starts at once and travels farthest. With 78 children, i = 77 gives index
        // 0 and i = 0 gives index 77.
        for (int i = cardLayout.getChildCount() - 1; i >= 0; i--) {
            final ImageView cardView = (ImageView) cardLayout.getChildAt(i);

            // Start and end are both the origin; the evaluator ignores them and derives each point
            // from the fraction and the card's index alone.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new DealPathEvaluator(cardLayout.getChildCount() - 1 - i),
                    new PathPoint(0, 0), new PathPoint(0, 0));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PathPoint point = (PathPoint) animation.getAnimatedValue();
                    cardView.setTranslationX(point.posX);
                    cardView.setTranslationY(point.posY);
                    // The rotation is 90 on the left side, 0 at the bottom of the arc and -90 on
                    // the right side.
                    cardView.setRotation(90 - point.rotation);
                }
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            // All 78 animators start in this loop with the same 4000 ms linear timing, so the
            // cards move as one staggered stream.
            valueAnimator.setDuration(4000).start();
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each card's animator runs this handler, so the same text is set and the same
                    // flag is posted once per card.
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setTranslationY(0);
                    tvTitle.setText(Html.fromHtml("此刻，<br/>请深吸一口气，<br/>凭直觉选取3张神秘塔罗"));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canPick = true;
                        }
                    }, 300);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

    /**
     * 发牌路径：先沿左侧向下，再沿半圆弧到右侧，最后沿右侧向上
     */
    class DealPathEvaluator implements TypeEvaluator {

        /**
         * Position in the deal order: 0 starts first and ends farthest along the path.
         */
        private int index;
        /**
         * Delay per index, in fraction units; 77 times this value is about 1, so the last card
         * barely leaves the origin.
         */
        private final float stagger = 0.012987013f;

        public DealPathEvaluator(int index) {
            this.index = index;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PathPoint point1 = (PathPoint) startValue;
            PathPoint point2 = (PathPoint) endValue;
            return interpolate(fraction, point1, point2);
        }

        /**
         * Maps the shared fraction t to one card's point on the deal path. Each card starts index
         * * stagger later, so index 10 begins near t = 0.13, and until then it returns the origin.
         * Because t stops at 1, a card with a higher index stops earlier on the path, which
         * spreads the deck along it. The rotation is the turn in degrees that the caller subtracts from
         * 90.
         */
        public PathPoint interpolate(float t, PathPoint startValue, PathPoint endValue) {
            // Share of the fraction taken by each straight side. Each quarter circle takes 0.2, so
            // the segments switch at 0.3, 0.5 and 0.7.
            float top = 0.3f;

            float staggerTime = t - this.index * stagger;
            if (staggerTime <= 0) {
                return new PathPoint(0, 0, 0);
            }
            float oldX = staggerTime;
            float x = 0, y = 0, z = 0;

            // Left side: Y grows linearly from 0 to cardTargetY, so a card at 0.15 is halfway
            // down.
            if (oldX <= 0.3) {
                y = oldX * (cardTargetY / top);
                z = 0;
            } else if (oldX > 0.3 && oldX <= 0.5) {
                // Quarter circle down and right. X grows with the square of the time elapsed in
                // the segment; at 0.5, (0.2)^2 / 0.04 = 1 gives X = cardOffsetX. Y comes from a
                // circle of radius cardOffsetX centred at (cardOffsetX, cardTargetY), taking its
                // lower half because translationY grows downward. At the centre X, Y is
                // cardTargetY + cardOffsetX, the bottom of the arc. z turns from 0 to 90.
                x = new Double(Math.pow((oldX - top), 2) * (cardOffsetX / 0.04f)).floatValue();
                y = new Double(Math.sqrt(cardOffsetX * 2 * x - Math.pow(x, 2))).floatValue() + cardTargetY;
                z = 450 * (oldX - top);
            } else if (oldX > 0.5 && oldX <= 0.7) {
                // Mirror of the previous quarter: X reaches 2 * cardOffsetX at 0.7 and z reaches
                // 180. For example, index 38 ends at about 0.5065, which gives X of about 1.064 *
                // cardOffsetX and z of about 92.9.
                x = cardOffsetX * 2 - new Double(Math.pow((0.7 - oldX), 2) * (cardOffsetX / 0.04f)).floatValue();
                y = new Double(Math.sqrt(cardOffsetX * 2 * x - Math.pow(x, 2))).floatValue() + cardTargetY;
                z = 450 * (oldX - top);
            }else {
                // Right side: Y falls linearly from cardTargetY at 0.7 to 0 at 1, so the card with
                // index 0 ends at the top right.
                x = cardOffsetX * 2;
                y = cardTargetY / top *(1 - oldX);
                z = 180;
            }
            return new PathPoint(x, y, z);
        }
    }

    /**
     * 二阶贝塞尔曲线
     */
    public class ArcEvaluator implements TypeEvaluator {

        /**
         * Control point of the quadratic Bezier curve, fixed for this evaluator's lifetime.
         */
        private PathPoint control;

        public ArcEvaluator(PathPoint control) {
            this.control = control;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PathPoint point1 = (PathPoint) startValue;
            PathPoint point2 = (PathPoint) endValue;
            return interpolate(fraction, point1, point2);
        }

        /**
         * Computes (1-t)^2 * start + 2t(1-t) * control + t^2 * end. For start (0,0), control
         * (-150,0) and end (-300,-200), t = 0.5 gives X = 0.5 * -150 + 0.25 * -300 = -150 and Y =
         * 0.25 * -200 = -50.
         */
        public PathPoint interpolate(float t, PathPoint startValue, PathPoint endValue) {
            Log.e("MainActivity", "t:" + t);
            float oneMinusT = 1 - t;

            // The casts truncate to whole pixels before a PathPoint is built.
            int x = (int) (oneMinusT * oneMinusT * startValue.posX + 2 * t * oneMinusT * control.posX + t * t * endValue.posX);
            int y = (int) (oneMinusT * oneMinusT * startValue.posY + 2 * t * oneMinusT * control.posY + t * t * endValue.posY);

            return new PathPoint(x, y);
        }
    }

    /**
     * Set in moveCardAside and used by placeCard as the origin of slot translations.
     */
    private int cardStartX = 0;
    private int cardStartY = 0;
    /**
     * Gate for card taps: set after dealing and after each placement, and cleared on each tap.
     */
    private boolean canPick = false;
    /**
     * Number of cards placed so far; it indexes both the deck's cards and the three slots.
     */
    private int pickIndex = 0;

    /**
     * Brings the tapped card to the front. Over 600 ms it scales the card to 3.2, turns it to 180
     * degrees and moves it to (cardOffsetX, cardTargetY), the centre of the deal path's half
     * circle. Then it flips the card, loads the face at pickIndex and, after 1200 ms, places it.
     */
    private void revealCard(final ImageView card) {
        card.bringToFront();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), 3.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", card.getScaleY(), 3.2f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", card.getRotation(), 180);

        ObjectAnimator animX = ObjectAnimator.ofFloat(card, "translationX", card.getTranslationX(), cardOffsetX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(card, "translationY", card.getTranslationY(), cardTargetY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, animX, animY, rotation);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(600).start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The property rotation is reset before the view Animation starts, so the flip
                // starts from an upright card.
                card.setRotation(0);

                final float pivotX = CommonUtils.getDisplayWidth(TarotDisabuseActivity.this) / 2.0f - CommonUtils.dipToPx(TarotDisabuseActivity.this, 46);
                final float pivotY = card.getHeight() / 2.0f + CommonUtils.dipToPx(TarotDisabuseActivity.this, 10);

                CardRotateAnimation animat = new CardRotateAnimation(0, 180, pivotX, pivotY, 0f, true);
                // fillAfter keeps the flip's final transform on the view after it ends.
                animat.setFillAfter(true);
                animat.setDuration(500);
                animat.setInterpolator(new LinearInterpolator());
                card.startAnimation(animat);
                animat.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When there is no deck or no card at pickIndex, the method stops here and
                        // canPick stays false, so no more cards can be picked.
                        if (deck == null) {
                            showShortToast("网络连接错误，请检测网络问题");
                            return;
                        }

                        if (pickIndex > deck.getCards().size() - 1) {
                            return;
                        }

                        String url = deck.getCards().get(pickIndex).getUrl();
                        // The face image replaces the back in the same view; dontAnimate keeps
                        // Glide from cross-fading it.
                        com.bumptech.glide.Glide.with(TarotDisabuseActivity.this).load(url).dontAnimate().into(card);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                placeCard(card);
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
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
     * Shrinks the revealed card back to scale 1 and moves it over 800 ms to the slot for the
     * current pick. Then it labels the slot, adds the card's tap toast, and advances the pick.
     */
    private void placeCard(final ImageView card) {
        // The tag stores this card's pick number, because pickIndex has moved on by the time the
        // card is tapped.
        card.setTag(pickIndex);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", card.getScaleY(), 1);

        int[] count = new int[2];

        switch (pickIndex) {
            case 0:
                cardPosition1.getLocationInWindow(count);
                break;
            case 1:
                cardPosition2.getLocationInWindow(count);
                break;
            case 2:
                cardPosition3.getLocationInWindow(count);
                break;
        }

        // The translation is the slot's window position minus the start point recorded in
        // moveCardAside. An index beyond 2 leaves count at {0,0}.
        int targetX = count[0] - cardStartX;
        int targetY = count[1] - cardStartY;

        ObjectAnimator animX = ObjectAnimator.ofFloat(card, "translationX", card.getTranslationX(), targetX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(card, "translationY", card.getTranslationY(), targetY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, animX, animY);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(800).start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // deck is non-null here, because revealCard returns before placing when deck is
                // null.
                if (pickIndex > deck.getCards().size() - 1) {
                    return;
                }

                final TarotCard photo = deck.getCards().get(pickIndex);
                // The label joins the card's title and orientation text with a middle dot, and the
                // tap toast reuses it.
                final String label = photo.getTitle() + "·" + photo.getOrientationText();
                switch (pickIndex) {
                    case 0:
                        tvCardName1.setText(label);
                        tvCardName1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvCardName2.setText(label);
                        tvCardName2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvCardName3.setText(label);
                        tvCardName3.setVisibility(View.VISIBLE);
                        break;
                }

                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) card.getTag();
                        StringBuilder msg = new StringBuilder();
                        msg.append(label + ",代表了你");
                        // Tag 0, 1 and 2 add past, present and future to the message.
                        switch (tag) {
                            case 0:
                                msg.append("过去");
                                break;
                            case 1:
                                msg.append("现在");
                                break;
                            case 2:
                                msg.append("未来");
                                break;
                        }
                        msg.append("的状态");
                        showShortToast(msg.toString());
                    }
                });

                // The third placed card opens the ask page; the increment and canPick below still
                // run on this activity as it finishes.
                if (pickIndex == 2) {
                    openAskPage();
                }

                pickIndex++;
                canPick = true;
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
     * Forwards trace, style and the drawn deck, plus the question when it is non-empty. It then
     * finishes this activity, so going back does not return to this draw.
     */
    private void openAskPage() {
        Intent intent = new Intent(this, TarotAskActivity.class);
        intent.putExtra("trace", this.trace);
        intent.putExtra("style", this.style);
        intent.putExtra("tarotDisabuse", deck);
        if (!TextUtils.isEmpty(this.question)) {
            intent.putExtra("q", question);
        }
        startActivity(intent);
        finish();
    }

    private TarotCardList deck;
}
