/*
 * Shows a live-room barrage: a danmaku view whose items each carry a UserProfile and are drawn
 * from a per-type item layout, plus a toggle that stops or restarts it with a short
 * slide-and-color animation. onCreateView inflates the layout, creates the DanmakuContext, binds
 * the toggle views, then runs initDanmaku and initActionButton. Callers push items through
 * showBarrage, which posts to uiHandler; the handler builds a timed item and adds it to the view.
 * UserProfile.getType() picks both the holder class and the binder method. onDestroy releases the
 * view and drops queued messages.
 */
package com.talnedor.tlpzbw.fragement;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.ForumPreviewActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.UserProfile;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.api.parser.RawCommentParser;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.danmaku.model.Duration;

public class LiveBarrageFragment extends BaseFragment {

    /**
     * Set to null in onDestroy. uiHandler checks it before adding an item, so a message handled
     * after release adds nothing.
     */
    private master.flame.danmaku.controller.IDanmakuView danmakuView;
    /**
     * Created in onCreateView before initDanmaku configures it. It also supplies the factory that
     * uiHandler uses to create each item.
     */
    private master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext;
    /**
     * Built once from the raw comments resource in initDanmaku. It is passed to prepare again each
     * time the toggle turns the barrage back on.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser parser;


    @BindView(R.id.tv_bg)
    TextView tvBg;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    /**
     * Clickable container for the toggle. Its click listener is set in initActionButton.
     */
    @BindView(R.id.rl_action_right)
    RelativeLayout rlActionRight;

    /**
     * The one rounded background for tvBg. Both toggle animations recolor it on every frame.
     */
    private GradientDrawable bgDrawable;
    /**
     * Starts true because onCreateView already prepares the view, and the prepared callback starts
     * it.
     */
    private boolean isSwitchOn = true;
    /**
     * Natural width of tvBg, measured once in initActionButton. animateSwitchOff uses it to decide
     * how far tvSwitch slides.
     */
    private int bgWidth;

    /**
     * Built with no Looper argument, so it runs messages on the looper of the thread that
     * constructs the fragment. showBarrage only posts here, and this method builds and adds the
     * item. Only what == 1 is handled. arg1 picks the isLive flag, and obj is cast to UserProfile,
     * so it must be one or null.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                UserProfile userProfile = (UserProfile) msg.obj;
                // A null profile is ignored, so showBarrage(null, ...) adds nothing.
                if (userProfile != null) {
                    // Item type 1 is the key that initDanmaku maps to 2 in maxLinesPair and to
                    // true in overlappingEnablePair.
                    master.flame.danmaku.danmaku.model.BaseDanmaku item = danmakuContext.mDanmakuFactory.createDanmaku(1);
                    if (item == null || danmakuView == null) {
                        return;
                    }
                    item.priority = 1;
                    // arg1 is 1 only when showBarrage was called with isShowBg true.
                    if (msg.arg1 == 1) {
                        item.isLive = true;
                    } else {
                        item.isLive = false;
                    }
                    // Schedules the item 500 ms ahead of the view's current clock. With the 6000
                    // ms duration below, an item added when the clock reads 10000 shows from 10500
                    // until 16500.
                    item.setTime(danmakuView.getCurrentTime() + 500);
                    // The view-type callback, the binders and the click listener all cast item.tag
                    // to UserProfile, so only UserProfile payloads belong in these items.
                    item.setTag(userProfile);
                    item.setDuration(new Duration(6000));
                    danmakuView.addDanmaku(item);
                }
            }
        }
    };

    /**
     * Accepts any profile and returns at once. The real work happens later in uiHandler, which
     * rechecks the view and skips the item if the view has been released.
     */
    public void showBarrage(UserProfile profile, boolean isShowBg) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = profile;
        if (isShowBg) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        uiHandler.sendMessage(msg);
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment LiveBarrageFragment.
     */
    public static LiveBarrageFragment newInstance() {
        LiveBarrageFragment fragment = new LiveBarrageFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached to container here. It is returned so the fragment
        // framework can place it.
        View barrageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_barrage, container, false);
        danmakuView = (master.flame.danmaku.controller.IDanmakuView) barrageView.findViewById(R.id.sv_danmaku);
        danmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        // Binding must come before initActionButton, which reads tvBg, tvSwitch and rlActionRight.
        // danmakuContext must already exist when initDanmaku configures it.
        ButterKnife.bind(this, barrageView);
        initDanmaku();
        initActionButton();
        return barrageView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Configures the context, builds the parser, attaches the draw and click callbacks, then
     * prepares the view. The view starts drawing only when the prepared callback fires.
     */
    private void initDanmaku() {
        // Keyed by item type and passed to setMaximumLines. Type 1, the type uiHandler creates,
        // gets the value 2.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 2);
        // Passed to preventOverlapping below, with types 1 and 5 set to true.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext.setDanmakuBold(true);
        // Item views come from a ViewCacheStuffer. getItemViewType reads UserProfile.getType(),
        // onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the
        // same profile.
        danmakuContext.setDanmakuStyle(2, new float[]{3}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new master.flame.danmaku.danmaku.model.android.ViewCacheStuffer() {

                    @Override
                    public int getItemViewType(int viewType, master.flame.danmaku.danmaku.model.BaseDanmaku item) {
                        // An item without a profile falls back to type 0, the text layout.
                        UserProfile profile = (UserProfile) item.tag;
                        if (profile != null) {
                            return profile.getType();
                        }
                        return 0;
                    }

                    @Override
                    public master.flame.danmaku.danmaku.model.android.ViewCacheStuffer.ViewHolder onCreateViewHolder(int viewType) {
                        return createHolder(viewType);
                    }

                    // Each case here must match a case in onBindViewHolder, because the binder
                    // casts the holder to the class created here. An unlisted type such as 5 gets
                    // a TxtHolder here and reaches the default TxtHolder cast there, so the two
                    // stay consistent.
                    private DanmakuHolder createHolder(int type) {

                        switch (type) {
                            // Txt
                            case 0:
                                return new TxtHolder(View.inflate(getContext(), R.layout.item_livedanmu_txt, null));

                            // Pic
                            case 1:
                                return new PicHolder(View.inflate(getContext(), R.layout.item_livedanmu_pic, null));

                            // Light Up
                            case 2:
                                return new LightUpHolder(View.inflate(getContext(), R.layout.item_livedanmu_lightup, null));

                            //Welcome
                            case 9:
                                return new WelcomeHolder(View.inflate(getContext(), R.layout.item_livedanmu_welcome, null));

                            //Lianmai start
                            case 6:
                                return new LmStartHolder(View.inflate(getContext(), R.layout.item_livedanmu_lmstart, null));

                            //default Txt
                            default:
                                return new TxtHolder(View.inflate(getContext(), R.layout.item_livedanmu_txt, null));
                        }

                    }


                    @Override
                    public void onBindViewHolder(int viewType, master.flame.danmaku.danmaku.model.android.ViewCacheStuffer.ViewHolder holder, master.flame.danmaku.danmaku.model.BaseDanmaku item,
                            master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig cache, TextPaint paint) {
                        // With a null profile the holder's views are left as they are.
                        UserProfile profile = (UserProfile) item.tag;
                        if (profile == null) {
                            return;
                        }
                        switch (viewType) {
                            // Txt
                            case 0:
                                TxtHolder txtHolder = (TxtHolder) holder;
                                bindTxtItem(txtHolder, profile);
                                break;

                            // Pic
                            case 1:
                                PicHolder picHolder = (PicHolder) holder;
                                bindPicItem(picHolder, profile);
                                break;

                            // Light Up
                            case 2:
                                LightUpHolder lightUpHolder = (LightUpHolder) holder;
                                bindLightUpItem(lightUpHolder, profile);
                                break;

                            //Lianmai start
                            case 6:
                                LmStartHolder lmStartHolder = (LmStartHolder) holder;
                                bindLmStartItem(lmStartHolder, profile);
                                break;

                            //Welcome
                            case 9:
                                WelcomeHolder welcomeHolder = (WelcomeHolder) holder;
                                bindWelcomeItem(welcomeHolder, profile);
                                break;

                            //default Txt
                            default:
                                TxtHolder defaultHolder = (TxtHolder) holder;
                                bindTxtItem(defaultHolder, profile);
                                break;
                        }

                    }
                }, null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // The parser and draw callback are set only when the view exists. prepared() starts
        // playback, which is also how a re-prepare from toggleSwitch resumes the barrage.
        if (danmakuView != null) {
            // Reads the bundled raw comments resource. createParser handles a null stream and a
            // load failure.
            parser = createParser(this.getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void drawingFinished() {

                }

                @Override
                public void prepared() {
                    danmakuView.start();
                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

                }
            });
        }
        // Clicks act only on picture items. If the last item under the touch has a profile of type
        // 1 with a non-empty intro, that intro string opens as the only image of a preview at
        // position 0.
        danmakuView.setOnDanmakuClickListener(new master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(master.flame.danmaku.danmaku.model.IDanmakus danmaku) {
                master.flame.danmaku.danmaku.model.BaseDanmaku item = danmaku.last();
                if (item != null) {
                    UserProfile profile = (UserProfile) item.tag;
                    if (profile != null) {
                        if (profile.getType() == 1) {
                            if (!TextUtils.isEmpty(profile.getIntro())) {
                                ArrayList<String> imgList = new ArrayList<>();
                                imgList.add(profile.getIntro());
                                openPreview(0, imgList);
                            }
                        }
                    }
                    // Returns true whenever an item was found, even if no preview opened.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(master.flame.danmaku.danmaku.model.IDanmakus danmaku) {
                return false;
            }

            @Override
            public boolean onViewClick(master.flame.danmaku.controller.IDanmakuView view) {
                return false;
            }
        });

        // Starts preparing the view with the parser and context configured above. Drawing begins
        // in the prepared callback, and the FPS display and drawing cache are set right after.
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (uiHandler != null) {
            try {
                uiHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bind UI elements with specified data.
     */
    private void bindTxtItem(TxtHolder holder, UserProfile profile) {

        // An empty nickname or avatar leaves the earlier text in place. The avatar string is
        // written into actionText.
        if (!TextUtils.isEmpty(profile.getNickname())) {
            holder.starNameText.setText(profile.getNickname());
        }
        if (!TextUtils.isEmpty(profile.getAvatar())) {
            holder.actionText.setText(profile.getAvatar());
        }

        // Gender selects the role badge. 0 hides it, 1 and 2 show it with their own background,
        // label and icon, and any other value leaves its visibility and content unchanged.
        switch (profile.getGender()) {

            case 0: {
                holder.roleLayout.setVisibility(View.GONE);
                break;
            }

            case 1: {
                holder.roleLayout.setVisibility(View.VISIBLE);
                holder.roleLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                holder.roleText.setText("主播");
                holder.roleIconView.setImageResource(R.drawable.icon_live_anchor);
                break;
            }

            case 2: {
                holder.roleLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                holder.roleText.setText("连麦");
                holder.roleIconView.setImageResource(R.drawable.icon_live_phone);
                holder.roleLayout.setVisibility(View.VISIBLE);
                break;
            }

            default: {
                break;
            }

        }

    }

    /**
     * Uses the same gender badge rules as bindTxtItem, applied to stateLayout, stateText and
     * iconView. Only the nickname is set as text.
     */
    private void bindPicItem(PicHolder holder, UserProfile profile) {

        if (!TextUtils.isEmpty(profile.getNickname())) {
            holder.starNameText.setText(profile.getNickname());
        }

        switch (profile.getGender()) {

            case 0: {
                holder.stateLayout.setVisibility(View.GONE);
                break;
            }

            case 1: {
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                holder.stateText.setText("主播");
                holder.iconView.setImageResource(R.drawable.icon_live_anchor);
                break;
            }

            case 2: {
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                holder.stateText.setText("连麦");
                holder.iconView.setImageResource(R.drawable.icon_live_phone);
                break;
            }

            default: {
                break;
            }

        }
    }

    /**
     * Writes the nickname into textView and applies the same gender badge rules as the other
     * binders.
     */
    private void bindLightUpItem(LightUpHolder holder, UserProfile profile) {
        if (!TextUtils.isEmpty(profile.getNickname())) {
            holder.textView.setText(profile.getNickname());
        }

        switch (profile.getGender()) {

            case 0: {
                holder.stateLayout.setVisibility(View.GONE);
                break;
            }

            case 1: {
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                holder.stateText.setText("主播");
                holder.iconView.setImageResource(R.drawable.icon_live_anchor);
                break;
            }

            case 2: {
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                holder.stateText.setText("连麦");
                holder.iconView.setImageResource(R.drawable.icon_live_phone);
                break;
            }

            default: {
                break;
            }

        }

    }

    /**
     * Wraps the nickname in a font color tag inside HTML text. Nothing is set when the nickname is
     * empty.
     */
    private void bindWelcomeItem(WelcomeHolder holder, UserProfile profile) {
        if (!TextUtils.isEmpty(profile.getNickname())) {
            holder.userText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + profile.getNickname() + "</font> 进入直播间"));
        }
    }

    /**
     * Same markup pattern as bindWelcomeItem with a different closing phrase, written to the
     * tv_lmUser view.
     */
    private void bindLmStartItem(LmStartHolder holder, UserProfile profile) {
        if (!TextUtils.isEmpty(profile.getNickname())) {
            holder.userText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + profile.getNickname() + "</font> 上麦"));
        }
    }

    /**
     * Starts ForumPreviewActivity with the image list under "imgs" and the starting index under
     * "position". The click listener always passes index 0 and a one-element list.
     */
    private void openPreview(int position, ArrayList<String> imgList) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", imgList);
        startActivity(intent);
    }

    /**
     * Must run after ButterKnife binding. tvBg is measured with UNSPECIFIED specs, which gives its
     * natural width before layout, and that width is stored in bgWidth.
     */
    private void initActionButton() {
        tvBg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bgWidth = tvBg.getMeasuredWidth();
        rlActionRight.setVisibility(View.VISIBLE);
        // tvBg uses this drawable only once a toggle animation sets it, so tvBg keeps its layout
        // background until the first toggle.
        bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(CommonUtils.dipToPx(getContext(), 90));
        rlActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to VdsAgent before toggling.
                VdsAgent.onClick(this, v);
                toggleSwitch();
            }
        });
    }

    /**
     * Flips the state first, then acts on the new value. Turning on re-prepares the view with the
     * saved parser and context, and the prepared callback starts it. Turning off stops the view.
     */
    private void toggleSwitch() {
        isSwitchOn = !isSwitchOn;
        if (isSwitchOn) {
            danmakuView.prepare(parser, danmakuContext);
            animateSwitchOn();
        } else {
            danmakuView.stop();
            animateSwitchOff();
        }
    }

    private void animateSwitchOn() {

        // Slides tvSwitch back to translationX 0 while the color runs from white to red. The two
        // animators play together for 150 ms with deceleration, and each frame sets the
        // interpolated color on bgDrawable and reassigns it to tvBg.
        ObjectAnimator switchX = ObjectAnimator.ofFloat(tvSwitch, "translationX", tvSwitch.getTranslationX(), 0);
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 1);
        ValueAnimator bgColor = ValueAnimator.ofInt(getResources().getColor(R.color.white), getResources().getColor(R.color.red));
        bgColor.setEvaluator(new ArgbEvaluator());
        bgColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                bgDrawable.setColor(color);
                tvBg.setBackground(bgDrawable);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(switchX, bgColor);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        // The listener is added after start() and still receives the end, because the 150 ms set
        // finishes on later frames.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The on state ends with 10 dp left padding and 25 dp right padding, the mirror of
                // the 25/10 that animateSwitchOff sets.
                tvBg.setPadding(CommonUtils.dipToPx(getActivity(), 10), CommonUtils.dipToPx(getActivity(), 3),
                        CommonUtils.dipToPx(getActivity(), 25), CommonUtils.dipToPx(getActivity(), 3));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateSwitchOff() {
        // Slides tvSwitch left by bgWidth minus dipToPx(20). For example, if tvBg is 200 px wide
        // and dipToPx(20) returns 40, the target translationX is -(200 - 40) = -160.
        ObjectAnimator switchX = ObjectAnimator.ofFloat(tvSwitch, "translationX", tvSwitch.getTranslationX(), -(bgWidth - CommonUtils.dipToPx(getContext(), 20)));
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 0);
        // Color runs from red to grey_dark, in the same 150 ms decelerating set that
        // animateSwitchOn uses.
        ValueAnimator bgColor = ValueAnimator.ofInt(getResources().getColor(R.color.red), getResources().getColor(R.color.grey_dark));
        bgColor.setEvaluator(new ArgbEvaluator());
        bgColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                bgDrawable.setColor(color);
                tvBg.setBackground(bgDrawable);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(switchX, bgColor);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The off state ends with 25 dp left padding and 10 dp right padding.
                tvBg.setPadding(CommonUtils.dipToPx(getActivity(), 25), CommonUtils.dipToPx(getActivity(), 3),
                        CommonUtils.dipToPx(getActivity(), 10), CommonUtils.dipToPx(getActivity(), 3));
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
     * With no stream, the returned parser builds a new Danmakus on each parse() call instead of reading any
     * data.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {

                @Override
                protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
                    return a();
                }

                protected master.flame.danmaku.danmaku.model.android.Danmakus a() {
                    return new master.flame.danmaku.danmaku.model.android.Danmakus();
                }
            };
        }

        // The loader chosen by DanmakuLoaderFactory.TAG_BILI reads the stream. Its data source is
        // then loaded into a RawCommentParser, which becomes the returned parser.
        master.flame.danmaku.danmaku.loader.ILoader loader = master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.create(master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.TAG_BILI);
        try {
            // A load failure is only logged. The parser is still built from whatever loader.getDataSource()
            // then returns.
            loader.load(stream);
        } catch (master.flame.danmaku.danmaku.loader.IllegalDataException e) {
            e.printStackTrace();
        }
        master.flame.danmaku.danmaku.parser.BaseDanmakuParser parser = new RawCommentParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Common base that createHolder returns, so every layout type fits the one ViewHolder slot of
     * the cache stuffer.
     */
    class DanmakuHolder extends master.flame.danmaku.danmaku.model.android.ViewCacheStuffer.ViewHolder {

        public DanmakuHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the text layout, used for type 0, for unknown types and for items without a
     * profile. It finds its child views once at construction, so the binders only set values.
     */
    class TxtHolder extends DanmakuHolder {

        private RelativeLayout channelLayout;
        private LinearLayout roleLayout;
        private ImageView roleIconView;
        private TextView roleText;
        private TextView starNameText;
        private TextView actionText;

        private void bindViews(View view) {
            channelLayout = (RelativeLayout) view.findViewById(R.id.channelLayout);
            roleLayout = (LinearLayout) view.findViewById(R.id.roleLayout);
            roleIconView = (ImageView) view.findViewById(R.id.iv_roleIcon);
            roleText = (TextView) view.findViewById(R.id.tv_role);
            actionText = (TextView) view.findViewById(R.id.tv_action);
            starNameText = (TextView) view.findViewById(R.id.tv_starName);
        }

        public TxtHolder(View view) {
            super(view);
            bindViews(view);
        }


    }


    /**
     * Holder for the type 1 picture layout. It finds its child views the same way TxtHolder does.
     */
    class PicHolder extends DanmakuHolder {

        private LinearLayout actionLayout;
        private LinearLayout stateLayout;
        private ImageView iconView;
        private TextView stateText;
        private TextView starNameText;
        private TextView actionText;

        private void bindViews(View view) {
            actionLayout = (LinearLayout) view.findViewById(R.id.actionLayout);
            stateLayout = (LinearLayout) view.findViewById(R.id.stateLayout);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            starNameText = (TextView) view.findViewById(R.id.tv_starName);
            actionText = (TextView) view.findViewById(R.id.tv_action);
        }

        public PicHolder(View view) {
            super(view);
            bindViews(view);
        }
    }

    /**
     * Holder for the type 2 light-up layout, filled by bindLightUpItem.
     */
    class LightUpHolder extends DanmakuHolder {

        private LinearLayout stateLayout;
        private ImageView iconView;
        private TextView stateText;
        private TextView textView;
        private TextView checkView;

        private void bindViews(View view) {
            stateLayout = (LinearLayout) view.findViewById(R.id.stateLayout);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            textView = (TextView) view.findViewById(R.id.text);
            checkView = (TextView) view.findViewById(R.id.tv_check);
        }

        public LightUpHolder(View view) {
            super(view);
            bindViews(view);
        }

    }

    /**
     * Holder for type 9. Its single text view gets the welcome markup from bindWelcomeItem.
     */
    class WelcomeHolder extends DanmakuHolder {

        private TextView userText;

        public WelcomeHolder(View view) {
            super(view);
            userText = (TextView) view.findViewById(R.id.tv_enterUser);
        }

    }

    /**
     * Holder for type 6, filled by bindLmStartItem.
     */
    class LmStartHolder extends DanmakuHolder {

        private TextView userText;

        public LmStartHolder(View view) {
            super(view);
            userText = (TextView) view.findViewById(R.id.tv_lmUser);
        }

    }


}
