/*
 * Runs a tarot drawing game on one screen. It reads a spread of card slots from the launching
 * intent, fetches as many card results as there are slots, then plays an intro, a shuffle
 * animation and a fanned deck of 22 face-down cards. Each tap flies a card to the centre, flips it
 * until its front image loads or five seconds pass, and drops it into the next slot; after the
 * last slot the explanation text and the save and ask buttons appear. Progress lives in shared
 * fields (state, cardIndex, canFlip, frontBitmap, contentBottom) that the animation callbacks read
 * and advance in a fixed order. Saving builds an off-screen share image from a snapshot of the
 * spread and writes it to the camera folder.
 */
package com.talnedor.tlpzbw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.device.StatLogger;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.DivineCard;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.TarotCardList;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.tlpzbw.fragement.PreviewItemDivineActivity;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The bound views below are filled by ButterKnife in onCreate, right after setContentView, and
 * stay null before that call. rlRoot is the container that receives the spread slots, number
 * badges and explanation views built at runtime.
 */
public class TarotDivineGameActivity extends BaseActivity {
    @BindView(R.id.rl_tarot_game_root)
    RelativeLayout rlRoot;
    @BindView(R.id.iv_tarot_back)
    ImageView ivBack;
    @BindView(R.id.rl_tarot_root)
    RelativeLayout llTitle;
    @BindView(R.id.tv_tarot_title)
    TextView tvTitle;
    @BindView(R.id.tv_tarot_explain)
    TextView tvExplain;
    @BindView(R.id.tv_tarot_choose)
    TextView tvChoose;
    @BindView(R.id.rl_tarot_action_layout)
    RelativeLayout actionLayout;
    @BindView(R.id.iv_tarot_action)
    ImageView ivAction;
    @BindView(R.id.tv_tarot_action)
    TextView tvAction;
    @BindView(R.id.ll_tarot_bottom)
    LinearLayout llBottom;
    @BindView(R.id.view_tarot_line_bottom)
    View llBottomLine;
    @BindView(R.id.btn_tarot_screen)
    Button btnScreen;
    @BindView(R.id.btn_tarot_ask)
    Button btnAsk;
    @BindView(R.id.lav_tarot_action_view)
    LottieAnimationView animAction;
    @BindView(R.id.lav_tarot_card_view)
    LottieAnimationView animCard;
    @BindView(R.id.iv_tarot_tarot)
    ImageView ivTarot;
    @BindView(R.id.rl_tarot_card_layout)
    RelativeLayout cardLayout;
    @BindView(R.id.hsv_tarot_container)
    HorizontalScrollView hsv;
    @BindView(R.id.ll_tarot_explain_layout)
    LinearLayout explainLayout;
    @BindView(R.id.tv_tarot_title_top)
    TextView tvTitleTop;

    /**
     * Spread slots from the intent. Their count sets how many results are requested and how many
     * taps complete the draw, and each element gives a slot's position and size as fractions of
     * the screen width.
     */
    private ArrayList<DivineCard> cards;
    /**
     * Index of the next slot to fill and of the matching result. It only advances when a card
     * finishes moving into its slot.
     */
    private int cardIndex=0;
    /**
     * Cleared while a card is in flight, so further taps on the deck are ignored until that card
     * lands.
     */
    private boolean canFlip=true;
    /**
     * Holds the flying card's translationX, taken when it leaves the deck and again when it
     * reaches the centre.
     */
    private float cardTranslationX;
    /**
     * Path of the saved share image. It stays empty until a save succeeds; once set,
     * saveShareImage refuses to build another image and onAskClick skips saving.
     */
    private String savedImagePath;
    private RequestManager glideManager;
    /**
     * Front image of the card currently being drawn. It is filled by the async load in
     * onCardClick, read at the end of each flip, and reset to null after the card lands.
     */
    private Bitmap frontBitmap=null;
    /**
     * Written by the Timer thread and read in animation callbacks on the main thread, hence
     * volatile; true means the five-second wait for the front image has run out.
     */
    volatile boolean flipTimeout=false;
    /**
     * Running bottom edge in pixels of the content inside rlRoot: the lowest slot after
     * placeCardsOnSpread, then pushed further down by the explanation views.
     */
    float contentBottom=0;
    /**
     * Bottom edge of the spread alone, kept apart from contentBottom so the share snapshot
     * measures rlRoot down to the card slots without the explanation below them.
     */
    float contentBottomCopy=0;
    /**
     * 跟随用户点击开始洗牌
     */
    private static final int STATE_SHUFFLING = 1;
    /**
     * 跟随用户点击开始切牌
     */
    private static final int STATE_CUT_CARDS = 2;
    /**
     * 返回时携带签到标记
     */
    private static final int STATE_LAYOUT_CARDS = 3;
    /**
     * Category passed as the "id" extra to the master list screen.
     */
    private int categoryId;
    /**
     * Explanation text shown under the spread; set to an empty string when the intent has none.
     */
    private String content;
    /**
     * 状态机
     */
    private int state;
    /**
     * 获取的塔罗牌图片，用于展示
     */
    TarotCardList divineResp;
    /**
     * Optional heading, shown at the top of the screen and reused as the title bar of the share
     * image when it is not empty.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_divine_game);
        ButterKnife.bind(this);
        explainLayout.setVisibility(View.GONE);
        CommonUtils.trackEvent(this, "riqian_count");
        glideManager = Glide.with(this);
        if (getIntent() != null) {
            // The unchecked cast expects the "divine" extra to be an ArrayList of DivineCard. A
            // missing extra leaves cards null, which the check below turns into an empty list.
            cards = ((ArrayList<DivineCard>) getIntent().getSerializableExtra("divine"));
            title=getIntent().getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                tvTitleTop.setText(title);
            }
            categoryId=getIntent().getIntExtra("cid",0);
            content=getIntent().getStringExtra("content");
            if(content==null){
                content="";
            }
        }
        // With an empty list, a tap on the deck goes straight to showExplain, because cardIndex 0
        // is not below a size of 0.
        if (cards == null) {
            cards = new ArrayList<>();
        }
        // Everything after this waits for the network: the intro only starts once the token and
        // the card results have arrived.
        loadDivine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is reapplied on every resume, so it holds again after the user returns
        // from another screen.
        CommonUtils.applyImmersiveMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from pausing or clearing the Glide manager is swallowed, so teardown
        // continues regardless.
        try {
            glideManager.pauseRequests();
            glideManager = null;
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always leaves through finishWithResult and returns true, so the default
        // back handling never runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result is always RESULT_OK. isSign is added only once state has reached
        // STATE_LAYOUT_CARDS, which happens only in showExplain.
        if (state == STATE_LAYOUT_CARDS) {
            intent.putExtra("isSign", true);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void startIntro() {
        // The on-screen back icon calls finish without setting a result, unlike the hardware back
        // key.
        ivBack.setOnClickListener(v -> onBackClick(v));
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        // After a one-second pause, the prompt text is set, the intro animation plays and the
        // title starts sliding up.
        new Handler().postDelayed(() -> {
            tvTitle.setText(Html.fromHtml("来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/>" +
                    "<br/>带着你的困惑，点击“开始”"));
            explainLayout.setVisibility(View.GONE);
            animCard.playAnimation();
            animateTitleUp();
        }, 1000);
        // Taps on the action area are wired here but do nothing until animateTitleUp sets state,
        // because onActionClick ignores the initial state of 0.
        actionLayout.setOnClickListener(v -> onActionClick(v));
    }

    /***
     * 返回按钮
     * @param view
     */
    final void onBackClick(View view) {
        // No result is set here, so the caller receives RESULT_CANCELED and never gets the isSign
        // flag, even after the draw is complete.
        finish();
    }

    /**
     * A drawn card in its slot: opens the card's image in the preview with its text and slot size.
     */
    final void onUploadedItemClick(QiniuUploadResp qiniuUploadResp, TextView textView, RelativeLayout.LayoutParams rl, View view) {
        // Passes the card image URL, the text of the slot's number badge and the slot's pixel
        // size. revealCard wires this listener only after a card has landed in the slot.
        PreviewItemDivineActivity.start(TarotDivineGameActivity.this,
                qiniuUploadResp.getUrl(), textView.getText().toString(), rl.width, rl.height);
    }

    final void onActionClick(View view) {
        // state starts at 0, so taps before the intro finishes fall to the default branch and are
        // ignored. STATE_LAYOUT_CARDS is ignored the same way.
        switch (state) {
            case STATE_SHUFFLING:
                startShuffle();
                break;
            case STATE_CUT_CARDS:
                startCut();
                break;
            default:
                break;
        }
    }

    private void animateTitleUp() {
        float translationY = tvTitle.getTranslationY();
        // Slides the prompt from its current translationY to 100dp higher.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvTitle, "translationY", translationY, tvTitle.getTranslationY() - CommonUtils.dipToPx(this, 100));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only when the slide ends does the game accept the start tap: state becomes
                // STATE_SHUFFLING, the action button appears and the shuffle animation is loaded.
                state = STATE_SHUFFLING;
                actionLayout.setVisibility(View.VISIBLE);
                tvAction.setText("开始");
                prepareCardAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The slide starts 300 ms after the intro animation and lasts the intro's duration minus
        // 300 ms, so both end together. For example, with a 3000 ms intro the slide runs from 300
        // ms to 3000 ms.
        new Handler().postDelayed(() -> {
            animator.setDuration(animCard.getDuration() - 300).start();
        }, 300);
    }

    /**
     * Loads the looping button animation and swaps the card view to the shuffle animation without
     * playing it; startShuffle plays it when the user taps.
     */
    private void prepareCardAnim() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * 开始洗牌动画
     */
    private void startShuffle() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在洗牌...");
        animCard.playAnimation();
        // The picker is built once the shuffle animation's duration has elapsed; nothing listens
        // for the animation's own end event.
        new Handler().postDelayed(() -> layoutCardPicker(), animCard.getDuration());
    }

    /**
     * Does the same as startShuffle apart from its label: it replays whatever animation animCard
     * currently holds and then builds the picker.
     */
    private void startCut() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在切牌...");
        animCard.playAnimation();
        new Handler().postDelayed(() -> layoutCardPicker(), animCard.getDuration());
    }

    /**
     * 洗牌后，准备选牌，屏幕上方展示飞出的牌，等待选择
     */
    private void layoutCardPicker() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        animCard.setVisibility(View.GONE);
        // The HTML text is overwritten at once, so the title ends up with the plain prompt naming
        // cards.size().
        tvTitle.setText(Html.fromHtml("准备选牌"));
        tvTitle.setText("此刻，\n请深吸一口气，\n凭直觉选取"+cards.size()+"张神秘塔罗");
        // Clearing the deck first keeps a second call from stacking another 22 cards on top of the
        // first set.
        cardLayout.removeAllViews();
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) cardLayout.getLayoutParams();
        // The left margin centres the first 45dp card on screen. For example, on a 1080-pixel
        // screen at density 3 the card is 135 pixels wide and the margin is (1080-135)/2 = 472.
        ll.leftMargin=(CommonUtils.getScreenWidth(this)-CommonUtils.dipToPx(this, 45))/2;
        // Builds a fixed deck of 22 cards whatever the size of the spread; each card gets id i,
        // the back image and a 45x78dp size.
        for (int i = 0; i < 22; i++) {
            ImageView iv = new ImageView(this);
            iv.setId(i);
            iv.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(iv);
            // The layout params exist only after addView, which is why each card is sized after it
            // has been added.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            rl.width = CommonUtils.dipToPx(this, 45);
            rl.height = CommonUtils.dipToPx(this, 78);
            // The container grows by the card width plus 10dp for each card, starting from its
            // current width, so the scroll view has room for the fanned deck.
            ll.width+=rl.width+CommonUtils.dipToPx(this, 10);
            iv.setOnClickListener(v -> onCardTap(v));
        }
        // The deck views now exist, but cardLayout is made visible only after the intro card
        // lands.
        animateTarotIn();
    }

    private void animateTarotIn() {
        // Horizontal position that centres a single card on the screen.
        float targetPoint = (CommonUtils.getScreenWidth(this) - CommonUtils.dipToPx(this, 45)) / 2f;
        // The start height comes from the screen height, tvTitle's X and the card height, halved
        // and then lifted by 100dp.
        float targetPoint2 = (CommonUtils.getScreenHeight(this) - tvTitle.getX() - CommonUtils.dipToPx(this, 78)) / 2 - CommonUtils.dipToPx(this, 100);
        ivTarot.setVisibility(View.VISIBLE);
        ivTarot.getLayoutParams().width = CommonUtils.dipToPx(this, 45);
        ivTarot.getLayoutParams().height = CommonUtils.dipToPx(this, 78);
        ivTarot.setX(targetPoint);
        ivTarot.setY(targetPoint2);
        // The card bounces down from that height to the top of the deck's scroll view over one
        // second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivTarot, "translationY", targetPoint2, hsv.getY());
        StatLogger.logDebug("cheese:屏幕高:" + CommonUtils.getScreenHeight(this));
        StatLogger.logDebug("cheese:屏幕宽:" + CommonUtils.getScreenWidth(this));
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 300 ms after landing, the single card gives way to the fanned deck, and the
                // empty slots of the spread are drawn.
                new Handler().postDelayed(() -> {
                    ivTarot.setVisibility(View.GONE);
                    tvChoose.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                    fanOutCards();
                    tvTitle.setVisibility(View.GONE);
                    placeCardsOnSpread();
                }, 300);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(1000).start();
    }

    private void placeCardsOnSpread() {
        // Returns without drawing slots when every slot is filled or there are no more results
        // than the current index.
        if(cardIndex>=cards.size()||cardIndex>=divineResp.toQiniuResponses().size()||this.divineResp==null){
            return;
        }

        // The slot and badge for slot i are tagged "iv"+i and "tv"+i. onCardClick and revealCard
        // find them by these tags, so the tags must stay unique within rlRoot.
        for (int i = 0; i < cards.size(); i++) {
            DivineCard card=cards.get(i);
            ImageView imageView=new ImageView(this);
            imageView.setTag("iv"+i);
            // Both position and size are scaled by the screen width. For example, on 1080 pixels,
            // getWidth 0.1 and getHeight 0.5 place the slot at (108, 540); getYPos 0.3 makes it
            // 324 wide, and getXPos 0.6 makes it round(324/0.6) = 540 tall.
            imageView.setX((float)(card.getWidth()*CommonUtils.getScreenWidth(this)));
            imageView.setY((float)(card.getHeight()*CommonUtils.getScreenWidth(this)));
            imageView.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_round_white10_dash_line));
            RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.width = (int) Math.round(card.getYPos()*CommonUtils.getScreenWidth(this));
            rl.height = (int) Math.round(rl.width/card.getXPos());
            imageView.setLayoutParams(rl);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            rlRoot.addView(imageView);
            TextView tvNumber=new TextView(this);
            tvNumber.setTag("tv"+i);
            tvNumber.setBackground(ContextCompat.getDrawable(this,R.drawable.circle_purple_border));
            tvNumber.setTextColor(ContextCompat.getColor(this,R.color.purple_dark));
            tvNumber.setTextSize(12);
            RelativeLayout.LayoutParams rlNumber=new RelativeLayout.LayoutParams(CommonUtils.dipToPx(this,20),CommonUtils.dipToPx(this,20));
            tvNumber.setLayoutParams(rlNumber);
            // The 20dp badge is centred horizontally on the slot, sits 10dp above its bottom edge,
            // and shows the card's getIndex value.
            tvNumber.setX(imageView.getX()+(rl.width-rlNumber.width)/2f);
            tvNumber.setY(imageView.getY()+rl.height-rlNumber.height-CommonUtils.dipToPx(this,10));
            tvNumber.setText(""+(cards.get(i).getIndex()));
            tvNumber.setGravity(Gravity.CENTER);
            rlRoot.addView(tvNumber);
            // Tracks the lowest slot bottom. rlRoot's height follows it so the whole spread fits,
            // and the copy keeps this value after the explanation views push contentBottom further
            // down.
            if(imageView.getY()+rl.height>contentBottom) {
                contentBottom = Math.round(imageView.getY() + rl.height);
                contentBottomCopy=Math.round(imageView.getY()+rl.height);
                rlRoot.getLayoutParams().height = (int) contentBottom;
            }
        }
        //上方牌阵摆放完毕
    }

    private void fanOutCards() {
        // Does nothing when the deck is empty.
        if (cardLayout.getChildAt(0) == null) {
            return;
        }
        float cardWidth = CommonUtils.dipToPx(this,45);
        for (int i = 0; i < cardLayout.getChildCount(); i++) {
            // All deck cards start stacked at the same spot, and each one slides right by its
            // index times 45dp over 1.5 s. Card 21 therefore ends 945dp from the first, with
            // neighbours touching edge to edge.
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardLayout.getChildAt(i), "translationX", 0, i * cardWidth);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(1500).start();
        }
    }

    private void onCardClick(View v) {
        if(!canFlip){
            return;
        }
        // With no results, or once every slot has been drawn, a tap only shows the explanation
        // screen.
        if(divineResp==null||divineResp.toQiniuResponses()==null||cardIndex>=cards.size()||cardIndex>=divineResp.toQiniuResponses().size()) {
            showExplain();
            return;
        }
        tvTitle.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        // Blocks further taps until revealCard's animation ends and sets this back to true.
        canFlip = false;
        ivTarot.getLayoutParams().width=v.getLayoutParams().width;
        ivTarot.getLayoutParams().height=v.getLayoutParams().height;
        //漫游原点
        ivTarot.setX(v.getX() -hsv.getScrollX()+ CommonUtils.getScreenWidth(this) / 2f - CommonUtils.dipToPx(this, 45) / 2f);
        StatLogger.logDebug("cheese:rl.gettrX()"+rlRoot.getTranslationX());
        StatLogger.logDebug("cheese:hsv.gettrX()"+hsv.getTranslationX());
        StatLogger.logDebug("cheese:hsv.getscX()"+hsv.getScrollX());
        ivTarot.setY(hsv.getY());
        ivTarot.setVisibility(View.VISIBLE);
        // The tapped card disappears from the deck for the rest of the game.
        v.setVisibility(View.GONE);
        cardTranslationX = ivTarot.getTranslationX();
        ImageView iv= (ImageView) rlRoot.findViewWithTag("iv"+cardIndex);
        RelativeLayout.LayoutParams rl= (RelativeLayout.LayoutParams) iv.getLayoutParams();
        TextView textView=(TextView) rlRoot.findViewWithTag("tv"+cardIndex);
        float x=iv.getX();
        float y=iv.getY();
        // Scale factors from the deck card size to the slot size, so the card already has the
        // slot's dimensions when it reaches the centre. For example, a 135x234 card heading to a
        // 324x540 slot gets 2.4 and about 2.31.
        float sX=1.0f*rl.width/ivTarot.getLayoutParams().width;
        float sY1=1.0f*rl.height/ivTarot.getLayoutParams().height;
        // The targets put the card horizontally centred and vertically centred, then lifted by
        // 100dp.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivTarot, "translationX",(CommonUtils.getScreenWidth(this)-ivTarot.getLayoutParams().width)/2f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivTarot, "translationY",(CommonUtils.getScreenHeight(this)-ivTarot.getLayoutParams().height)/2f -CommonUtils.dipToPx(this, 100));
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(ivTarot, "scaleX", 1.0f,sX);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(ivTarot, "scaleY", 1.0f,sY1);
        // The front image loads while the card is flying. loadIndex lets a late load for an
        // earlier card be dropped instead of appearing on the current one.
        final int loadIndex = cardIndex;
        if(cardIndex< divineResp.toQiniuResponses().size())
        glideManager.load(divineResp.toQiniuResponses().get(cardIndex).getUrl()).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                       if (loadIndex == cardIndex) {
                           frontBitmap=resource;
                       }
                    }
                });

        final AnimatorSet set = new AnimatorSet();
        set .playTogether( animator3,animator4, animator,animator2);
        set .setDuration(1000);
        set .start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Raises the card above its siblings, stores its final translation, and then
                // starts flipping.
                ivTarot.bringToFront();
                cardTranslationX = ivTarot.getTranslationX();
                startFlipCard(ivTarot);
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
     * 开始翻牌
     *
     * @param view
     */
    private void startFlipCard(View view) {
        int screenWidth = CommonUtils.getDisplayWidth(this);
        int cardWidth = CommonUtils.dipToPx(this,45);
        int targetWidth =  view.getLayoutParams().width;
        // Rotation is reset so each draw's flip starts with the card facing forward.
        ivTarot.setRotationY(0f);
        // Each draw gets its own timer. After five seconds it marks the wait as over, and flipCard
        // cancels the timer once the card resolves.
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

             flipTimeout=true;

            }
        },5000);
        flipCard(view, timer);
    }

    /**
     * 翻牌
     *
     * @param view
     */
    private void flipCard(View view, Timer timer) {
        // One half-turn of 600 ms. Repetition comes from flipCard calling itself at the end of
        // each turn while the image is still missing.
        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f);
        flipAnimator.setDuration(600);
        flipAnimator.setRepeatMode(ValueAnimator.RESTART);
        flipAnimator.setInterpolator(new LinearInterpolator());
        flipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                //翻牌动画结束
                if(divineResp==null||divineResp.toQiniuResponses()==null||cardIndex>cards.size()||cardIndex>divineResp.toQiniuResponses().size()){
                    showExplain();
                    return;
                }
                // While the image is missing and the timer has not fired, another half-turn
                // starts. With 600 ms turns and a 5 s timer, the flag is first seen at the end of
                // the ninth turn, 5400 ms in.
                if(frontBitmap==null) {
                    StatLogger.logDebug("ffffff1");
                    if(flipTimeout){
                        StatLogger.logDebug("ffffff2");
                        // The flag is reset for the next draw, and rotation goes back to 0 so the
                        // card is not left mirrored. The card then travels to its slot still
                        // showing its back, and revealCard loads the image straight into the slot.
                        flipTimeout=false;
                        timer.cancel();
                        ivTarot.setRotationY(0f);
                        // 将牌移动到牌阵中的位置
                        new Handler().postDelayed(() ->
                                revealCard(view), 500);
                    }else{
                        StatLogger.logDebug("ffffff3");
                        flipCard(view,timer);
                    }
                }else{
                    StatLogger.logDebug("ffffff4");
                    // With the image ready, the face is put on the flying card before it moves,
                    // after the rotation is reset so the face does not appear mirrored.
                    ivTarot.setRotationY(0f);
                    timer.cancel();
                    ivTarot.setImageBitmap(frontBitmap);
                    // 将牌移动到牌阵中的位置
                    new Handler().postDelayed(() ->
                            revealCard(view), 500);
                }

            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        flipAnimator.start();
    }

    /**
     * 将翻开的牌移动到牌阵中对应的位置
     *
     * @param view
     */
    private void revealCard(View view) {
        StatLogger.logDebug("ffffff5");
        // An empty spread has no slot to fill, so the card lands in a single centred image
        // instead.
        if (cards.size() == 0) {
            showSingleCard(view);
            return;
        }
        if(cardIndex>=cards.size()||cardIndex>=divineResp.toQiniuResponses().size()||this.divineResp==null){
            return;
        }
        // The result, slot and badge for this draw are all picked by cardIndex, which keeps the
        // three matched.
        final QiniuUploadResp qiniuUploadResp=divineResp.toQiniuResponses().get(cardIndex);
        ImageView imageView= (ImageView) rlRoot.findViewWithTag("iv"+cardIndex);
        RelativeLayout.LayoutParams rl= (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        TextView textView=(TextView) rlRoot.findViewWithTag("tv"+cardIndex);
        float x=imageView.getX();
        float y=imageView.getY();
        final int startW=rl.width;
        final int endW=ivTarot.getLayoutParams().width;
        final int startH=rl.height;
        final int endH=ivTarot.getLayoutParams().height;
        // The translation targets centre the card's unscaled box on the slot. Because the scale
        // grows about the view's centre, the scaled card then covers the slot. For example, a slot
        // at (108, 540) sized 324x540 with a 135x234 card gives a target of (202.5, 693).
        float pivotX = imageView.getX()+(rl.width-view.getLayoutParams().width)/2f;
        float pivotY = imageView.getY()+(rl.height-view.getLayoutParams().height)/2f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", pivotX);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", pivotY );
        StatLogger.logDebug("cheese:imageView.getX():"+imageView.getX());
        StatLogger.logDebug("cheese:imageView.getY():"+imageView.getY());
        StatLogger.logDebug("cheese:imageView.getTranslationX():"+imageView.getTranslationX());
        StatLogger.logDebug("cheese:imageView.getTranslationY():"+imageView.getTranslationY());
        final AnimatorSet set = new AnimatorSet();
        set.playTogether( animator, animator1);
        set.setDuration(800);
        // At 700 ms, 100 ms before the 800 ms move ends, the slot receives the face image: either
        // the ready bitmap or a direct load when the wait timed out. The string tag is cleared
        // first because Glide keeps its own request in a target view's tag.
        new Handler().postDelayed(() -> {
            imageView.setTag(null);
            if(frontBitmap==null)
                glideManager.load(qiniuUploadResp.getUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            else{
                imageView.setImageBitmap(frontBitmap);
            }
        },700);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On landing, the flying card is hidden and reset to the back image for the next
                // draw, taps are re-enabled, the index advances and the slot becomes tappable for
                // a preview. The explanation appears once the index equals the slot count, and
                // frontBitmap is cleared so the next draw waits for its own image.
                ivTarot.setVisibility(View.GONE);
                ivTarot.setImageResource(R.drawable.icon_tarot_back);
                // 开启下一次点牌
                canFlip = true;
                cardIndex++;
                imageView.setOnClickListener(v -> onUploadedItemClick(qiniuUploadResp, textView, rl, v));
                if (cardIndex == cards.size()) {
                    // 抽完自己需要的数量的牌
                    showExplain();
                }
                frontBitmap=null;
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
     * 显示翻出来的牌
     *
     * @param view
     */
    private void showSingleCard(View view) {
        ImageView cardImage = new ImageView(this);
        RelativeLayout.LayoutParams cardLayout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardLayout1.width = CommonUtils.dipToPx(this,45);
        cardLayout1.height = CommonUtils.dipToPx(this,78);
        // The new image is centred horizontally and placed 20dp below the title.
        cardImage.setX((CommonUtils.getScreenWidth(this) - CommonUtils.dipToPx(this,45)) / 2f);
        cardImage.setY(tvTitle.getY() + tvTitle.getLayoutParams().height + CommonUtils.dipToPx(this,20));
        rlRoot.addView(cardImage);
       final QiniuUploadResp qiniuUploadResp=divineResp.toQiniuResponses().get(cardIndex);
        glideManager.load(qiniuUploadResp.getUrl()).crossFade().into(cardImage);
        // The flying card moves toward the new image's translation less one card size and scales
        // toward a 45x78dp size.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", cardImage.getTranslationX()-cardLayout1.width);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", cardImage.getTranslationY()-cardLayout1.height);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,1.0f*cardLayout1.width/ivTarot.getLayoutParams().width);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,1.0f*cardLayout1.height/ivTarot.getLayoutParams().height);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether( animator, animator1,animator3,animator4);
        set.setDuration(800);
        set.setInterpolator(new DecelerateInterpolator());
        set .start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the move ends, the new image replaces the flying card, taps are re-enabled
                // and the explanation is shown.
                ivTarot.setVisibility(View.GONE);
                cardImage.setVisibility(View.VISIBLE);
                    // 开启下一次点牌
                    canFlip = true;
                showExplain();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void loadDivine() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(AuthToken token) {
                // A token that arrives after the screen has started finishing is ignored.
                if (isFinishing()) {
                    return;
                }
                // With no token, nothing further happens and the intro never starts.
                if (token == null) {
                    return;
                }
                // Requests exactly cards.size() results. startIntro runs only after they arrive,
                // so divineResp is always set before any card can be tapped.
                BirthdayApi.fetchTarotResultLimited(cards.size(),token.getToken(), token.getUserId(), new ResultCallback<TarotCardList>() {
                    @Override
                    public void onResult(int statusCode, TarotCardList resp) {
                        if (isFinishing() || resp == null) {
                            return;
                        }
                        divineResp = resp;
                        startIntro();
                    }

                    @Override
                    public void onError(ApiException error) {
                        // Both failures show the same network error toast and leave the screen as
                        // it was.
                        showShortToast("网络连接错误，请检测网络问题");
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
            @Override
            public void onError(ApiException error) {
                showShortToast("网络连接错误，请检测网络问题");
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 显示结果页面
     */
    private void showExplain() {
        // Entering this state lets the back key return the isSign flag. The deck is hidden, the
        // explanation is added below the spread, and the bottom buttons are wired.
        state = STATE_LAYOUT_CARDS;
        tvChoose.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        addExplainViews();
        llBottom.setVisibility(View.VISIBLE);
        llBottomLine.setVisibility(View.VISIBLE);
        btnScreen.setOnClickListener(view -> onSaveClick(view));
        btnAsk.setOnClickListener(view -> onAskClick(view));
    }

    /**
     * 生成并保存图片
     *
     * @param v
     */
    final void onSaveClick(View v) {
        // A save starts here only when requestPermissions returns true. Request code 1 is the one
        // onRequestPermissionsResult checks to start the save after the user answers the prompt.
        if (CommonUtils.requestPermissions(this, 1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            requestCardImages();
        }
    }

    /**
     * 跳转到问大师
     *
     * @param v
     */
    final void onAskClick(View v) {
        // A save is only started here and finishes asynchronously; the master list opens right
        // away with categoryId whether or not the save has completed.
        if (TextUtils.isEmpty(savedImagePath)) {
            if (CommonUtils.requestPermissions(this, 1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                requestCardImages();
            }
        }
        Intent intent = new Intent(this, DivineMasterListActivity.class);
        intent.putExtra("id", categoryId);
        startActivity(intent);
    }

    /**
     * 在牌阵下方添加牌阵释义的标题和内容
     */
    private void addExplainViews(){
        //牌阵释义标题
        TextView explainTitle=new TextView(this);
        explainTitle.setText("- 牌阵释义 -");
        explainTitle.setTextColor(ContextCompat.getColor(this,R.color.white));
        explainTitle.setTextSize(12);
        explainTitle.setGravity(Gravity.CENTER);
        // The tags set on these views let saveShareImage hide them while it snapshots the spread.
        explainTitle.setY(contentBottom + CommonUtils.dipToPx(this,40));
        explainTitle.setTag("title");
        RelativeLayout.LayoutParams rlTitle=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this,17));
        explainTitle.setLayoutParams(rlTitle);
        rlRoot.addView(explainTitle);
        // Worked example at density 3 with contentBottom at 900: the title is placed at y 1020 and
        // contentBottom becomes 1071; the content is placed at y 1101 and contentBottom becomes
        // 1701, which becomes rlRoot's height.
        contentBottom+=CommonUtils.dipToPx(this,40)+rlTitle.height;
        //牌阵文字解释
        final TextView explainContent=new TextView(this);
        explainContent.setTextColor(ContextCompat.getColor(this,R.color.white));
        explainContent.setTextSize(12);
        explainContent.setGravity(Gravity.LEFT);
        explainContent.setY(contentBottom + CommonUtils.dipToPx(this,10));
        RelativeLayout.LayoutParams rlContent=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this,200));
        rlContent.leftMargin=CommonUtils.dipToPx(this,50);
        rlContent.rightMargin=CommonUtils.dipToPx(this,50);
        explainContent.setLayoutParams(rlContent);
        explainContent.setText(content);
        explainContent.setTag("content");
        rlRoot.addView(explainContent);
        explainContent.requestLayout();
        contentBottom+=CommonUtils.dipToPx(this,10)+rlContent.height;
        //更新整体布局高度
        rlRoot.getLayoutParams().height=Math.round(contentBottom);
    }

    /**
     * 请求分享生成图片的参数
     */
    private void requestCardImages() {
        // Fetches the share settings under the key "tarot_cards" and passes the "img" parameter on
        // as the QR code address. A missing response or parameter ends the save silently.
        BirthdayApi.fetchShareConfig(new ResultCallback<ParamRequest>() {
            @Override
            public void onResult(int statusCode, ParamRequest resp) {
                if (isFinishing() || resp == null || resp.getParam("img") == null) {
                    return;
                }
                saveShareImage(resp.getParam("img"));
            }
            @Override
            public void onError(ApiException error) {
                if (isFinishing()) {
                    return;
                }
                // Errors show the detail text from the server.
                showShortToast(error.getDetail());
            }

            @Override
            public void onStart() {

            }
        }, "tarot_cards");
    }

    /**
     * 生成并保存分享图片
     *
     * @param qrCode 二维码图地址
     */
    private void saveShareImage(String qrCode) {
        // Builds the image only the first time; once savedImagePath is set, later calls just
        // report that the image was already saved.
        if(StringUtils.isEmpty(savedImagePath)) {
            final RelativeLayout shareLayout = new RelativeLayout(this);
            // The share layout is a fixed 1080 pixels wide, matching the width used for the
            // snapshot below.
            shareLayout.setLayoutParams(new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
            Drawable bg= ContextCompat.getDrawable(this,R.drawable.bg_tarot_game);
            shareLayout.setBackground(bg);
            LinearLayout ll1=new LinearLayout(this);
            ll1.setOrientation(LinearLayout.VERTICAL);
            ll1.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_gold));
            RelativeLayout.LayoutParams rlParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.leftMargin=rlParams.rightMargin=CommonUtils.dipToPx(this,15);
            rlParams.topMargin=CommonUtils.dipToPx(this,45);
            ll1.setLayoutParams(rlParams);
            shareLayout.addView(ll1);
            if(!TextUtils.isEmpty(title)) {
                TextView itemTitle = new TextView(this);
                itemTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
                itemTitle.setText(title);
                itemTitle.setGravity(Gravity.CENTER);
                itemTitle.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
                itemTitle.setTextSize(20);
                LinearLayout.LayoutParams rlt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 60));
                rlt.topMargin = CommonUtils.dipToPx(this, 5);
                rlt.leftMargin = CommonUtils.dipToPx(this, 5);
                rlt.rightMargin = CommonUtils.dipToPx(this, 5);
                // The negative bottom margin pulls the next child up by 50dp, so the spread
                // snapshot overlaps the lower part of the title bar.
                rlt.bottomMargin = CommonUtils.dipToPx(this, -50);
                itemTitle.setLayoutParams(rlt);
                ll1.addView(itemTitle);
            }
            // The explanation views are hidden so the snapshot holds only the spread.
            if(rlRoot.findViewWithTag("title")!=null) {
                rlRoot.findViewWithTag("title").setVisibility(View.GONE);
            }
            if(rlRoot.findViewWithTag("content")!=null) {
                rlRoot.findViewWithTag("content").setVisibility(View.GONE);
            }
            // Measures rlRoot at exactly 1080 by contentBottomCopy and lays it out, so the drawing
            // cache captures the spread down to its lowest slot.
            rlRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) contentBottomCopy, View.MeasureSpec.EXACTLY));

            rlRoot.layout(0, 0, rlRoot.getMeasuredWidth(), rlRoot.getMeasuredHeight());

            rlRoot.buildDrawingCache();
            final Bitmap bmp = rlRoot.getDrawingCache();

            // The snapshot is shown in a 400dp-tall image with fit-centre scaling inside the gold
            // column.
            ImageView ll2 = new ImageView(this);
            ll2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ll2.setImageBitmap(bmp);
            ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this,400)));
            ll1.addView(ll2);

            View view=new View(this);
            view.setBackgroundColor(ContextCompat.getColor(this,R.color.progress_select));
            LinearLayout.LayoutParams rl1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this,1));
            rl1.topMargin=rl1.bottomMargin=CommonUtils.dipToPx(this,20);
            view.setLayoutParams(rl1);
            ll1.addView(view);

            RelativeLayout rlyt=new RelativeLayout(this);
            LinearLayout.LayoutParams rluu=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this,70));
            rluu.bottomMargin=CommonUtils.dipToPx(this,20);
            rlyt.setLayoutParams(rluu);
            ll1.addView(rlyt);
            // The frame shows a placeholder at first and receives the QR code once it has loaded.
            final ImageView frame = new ImageView(this);
            frame.setImageResource(R.drawable.icon_tarot_erweima);
            RelativeLayout.LayoutParams rl4=new RelativeLayout.LayoutParams(CommonUtils.dipToPx(this,70),CommonUtils.dipToPx(this,70));
            rl4.leftMargin=CommonUtils.dipToPx(this,20);
            rl4.rightMargin=CommonUtils.dipToPx(this,15);
            frame.setLayoutParams(rl4);
            rlyt.addView(frame);
            LinearLayout ll3=new LinearLayout(this);
            RelativeLayout.LayoutParams rlyt2=new RelativeLayout.LayoutParams(CommonUtils.dipToPx(this,210),CommonUtils.dipToPx(this,40));
            ll3.setLayoutParams(rlyt2);
            ll3.setBackgroundColor(ContextCompat.getColor(this,R.color.progress_select));
            ll3.setGravity(Gravity.CENTER_VERTICAL);
            // The text bar starts right after the QR image and its margins: 20 + 70 + 15 = 105dp
            // from the left.
            ll3.setX(rl4.leftMargin+rl4.rightMargin+rl4.width);
            ll3.setOrientation(LinearLayout.HORIZONTAL);
            rlyt.addView(ll3);

            ImageView ivAsk=new ImageView(this);
            LinearLayout.LayoutParams lly1=new LinearLayout.LayoutParams(CommonUtils.dipToPx(this,5),CommonUtils.dipToPx(this,7));
            lly1.leftMargin=CommonUtils.dipToPx(this,20);
            ivAsk.setLayoutParams(lly1);
            ivAsk.setImageResource(R.drawable.icon_triangle_yellow);
            ivAsk.setRotation(180);
            ll3.addView(ivAsk);

            View vLine=new View(this);
            LinearLayout.LayoutParams lly2=new LinearLayout.LayoutParams(CommonUtils.dipToPx(this,2),CommonUtils.dipToPx(this,9));
            lly2.leftMargin=CommonUtils.dipToPx(this,1);
            vLine.setLayoutParams(lly2);
            vLine.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_gold));
            ll3.addView(vLine);

            TextView tvAsk=new TextView(this);
            LinearLayout.LayoutParams lly3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lly3.leftMargin=CommonUtils.dipToPx(this,15);
            tvAsk.setLayoutParams(lly3);
            tvAsk.setText("来塔罗牌占卜屋免费提问");
            tvAsk.setTextSize(16);
            tvAsk.setTextColor(ContextCompat.getColor(this,R.color.yellow_gold));
            ll3.addView(tvAsk);

            TextView tvResult=new TextView(this);
            RelativeLayout.LayoutParams rlty2=new RelativeLayout.LayoutParams(CommonUtils.dipToPx(this,210), CommonUtils.dipToPx(this,30));
            tvResult.setLayoutParams(rlty2);
            tvResult.setTextSize(14);
            tvResult.setText("高级塔罗牌阵工具免费使用");
            tvResult.setGravity(Gravity.CENTER);
            tvResult.setTextColor(ContextCompat.getColor(this,R.color.progress_select));
            // The caption sits directly under the 40dp bar, at the same left offset.
            tvResult.setY(rlyt2.height);
            tvResult.setX(rl4.leftMargin+rl4.rightMargin+rl4.width);
            rlyt.addView(tvResult);

            // After the forced layout, rlRoot's height is restored to the full content including
            // the explanation, its background is made transparent, and the explanation views are
            // shown again.
            rlRoot.getLayoutParams().height= (int) contentBottom;
            rlRoot.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
            if(rlRoot.findViewWithTag("title")!=null) {
                rlRoot.findViewWithTag("title").setVisibility(View.VISIBLE);
            }
            if(rlRoot.findViewWithTag("content")!=null) {
                rlRoot.findViewWithTag("content").setVisibility(View.VISIBLE);
            }
            // The share layout is measured at exactly 1080x1920 and laid out before any bitmap is
            // taken from it.
            shareLayout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));

            shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
            shareLayout.buildDrawingCache();
            //获取二维码
            glideManager.load(qrCode).centerCrop().dontAnimate().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (isFinishing()) {
                        return;
                    }
                   frame.setImageDrawable(resource);
                    // The cache is rebuilt after the QR code is set, so the saved bitmap includes
                    // it.
                    shareLayout.destroyDrawingCache();
                    shareLayout.buildDrawingCache();
                    Bitmap bmpp = shareLayout.getDrawingCache();
                    if (bmpp == null) {
                        showShortToast("保存失败");
                        return;
                    }
                    // The name is the 14-digit local time followed by the current millisecond
                    // count and ".jpg", so two saves within the same second still get different
                    // names.
                    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                            + System.currentTimeMillis() + ".jpg";
                    String filePath = Environment.getExternalStorageDirectory() + File.separator
                            + Environment.DIRECTORY_DCIM + File.separator + "Camera"
                            + File.separator + time;
                    try {
                        // Writes into the Camera folder under DCIM on external storage, creating
                        // the folder if it does not exist yet.
                        File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                                + Environment.DIRECTORY_DCIM + File.separator + "Camera");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(dir, time);
                        ImageUtils.saveJpeg(bmpp, filePath);
                        // 插入系统相册
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), time, null);

                        //通知相册更新
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(TarotDivineGameActivity.this, new String[]{file.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            mediaScanIntent.setData(uri);
                                            TarotDivineGameActivity.this.sendBroadcast(mediaScanIntent);
                                        }
                                    });
                        } else {
                            String relationDir = file.getParent();
                            File file1 = new File(relationDir);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
                        }
                    } catch (Exception e) {
                        // Any failure leaves savedImagePath empty, so the user can try saving
                        // again.
                        showShortToast("保存失败~");
                        return;
                    }
                    // Recording the path makes later save taps show the already-saved toast, and
                    // makes onAskClick skip saving.
                    savedImagePath = filePath;
                    showShortToast("保存成功！");
                    if(rlRoot.findViewWithTag("title")!=null) {
                        rlRoot.findViewWithTag("title").setVisibility(View.VISIBLE);
                    }
                    if(rlRoot.findViewWithTag("content")!=null) {
                        rlRoot.findViewWithTag("content").setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            showShortToast("已经保存过了");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 for the write-storage permission is handled; a grant result of 0 is
        // PERMISSION_GRANTED and starts the save.
        if (requestCode == 1 && permissions.length > 0 && permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == 0) {
                requestCardImages();
            } else {
                showShortToast("保存失败，请授予读写文件权限");
            }
        }
    }

    final void onCardTap(View v) {
        // Each deck card built in layoutCardPicker routes its taps here.
        onCardClick(v);
    }

}
