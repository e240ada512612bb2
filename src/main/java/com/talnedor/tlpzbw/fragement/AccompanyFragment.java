/*
 * Runs a pull-to-refresh, paged list of chat partners. Its list header holds a tip bar, a banner,
 * a horizontal row of type filters, a follow row and a live bar, and a popup holds the user's own
 * chat settings. refreshAll starts the chain: loadChatTypes fills the filter row and then loads
 * the follow row and page 0 of the list, both for the type adapter's selected level, while
 * checkChatStatus reads the user's profile to set flagChat, flagOpen and flagVoice. WelfareConfig,
 * MissChatList and LiveCount objects arrive as EventBus events that rewrite the header. One
 * MediaPlayer serves every row, and each Playback's state field drives both the player and the row
 * icon when rows rebind. The page field is shared by refresh, load-more and type changes, so it
 * must be 0 before any load that should replace the list.
 */
package com.talnedor.tlpzbw.fragement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.AccompanyFollowActivity;
import com.talnedor.tlpzbw.AccompanyHistoryActivity;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MessageCenterActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.VoiceActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemPage;
import com.talnedor.api.MissChatList;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.SectionHolder;
import com.talnedor.api.WelfareConfig;
import com.talnedor.api.WeightedItems;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Badge;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Result;
import com.talnedor.app.entity.LiveCount;
import com.talnedor.app.entity.Show;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.homeComponents.PayGroup;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BannerController;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.talnedor.tlpzbw.view.MyAutoSwitchPager;
import com.talnedor.tlpzbw.view.MyHorizontalScrollView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own refresh and load-more listener, so pulls and scrolls to the bottom come
 * back to onRefresh and onLoadMore, which both drive the shared page counter and loadChatList.
 */
public class AccompanyFragment extends BaseFragment
        implements com.aspsine.irecyclerview.OnLoadMoreListener, com.aspsine.irecyclerview.OnRefreshListener {
    @BindView(R.id.list_recomm)
    IRecyclerView listRecomm;

    ChatAdapter chatAdapter;

    /**
     * Taken from the list in initRecyclerView, so it is null before that runs. loadChatList sets
     * its status to GONE, THE_END or ERROR, onLoadMore sets LOADING, and canLoadMore on it decides
     * whether another page is requested.
     */
    FavouriteLoadFooterView footerView;

    // 引导栏
    @BindView(R.id.rl_open_chat)
    RelativeLayout openChatLayout;
    /**
     * ivCall, ivChatBG and tvOpenChat make up the floating open-chat button. showOpenChatButton
     * puts them back at full size and offset 0, and hideOpenChatButton animates them away.
     */
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.iv_chat_bg)
    ImageView ivChatBG;
    @BindView(R.id.tv_open_chat)
    TextView tvOpenChat;

    /**
     * Sent as the "r" extra when onChatClick starts VoiceActivity.
     */
    private String sourceName = "Accompany";

    /**
     * Registered in onActivityCreated and unregistered in onDestroy. The login action reloads
     * everything only when isLoggedIn holds. The update action reloads the types, which in turn
     * reload the follow row and the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every click, dialog and popup handler in this class first forwards the event to
            // VdsAgent and only then runs its own logic.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.octinn.login") && isLoggedIn()) {
                refreshAll();
            } else if (intent.getAction().equals("com.octinn.updateaccompany")) {
                // Reset before reloading so that the list request started by loadChatTypes fetches
                // page 0 and replaces the rows instead of appending to them.
                page = 0;
                loadChatTypes();
            }
        }
    };

    public static AccompanyFragment newInstance() {
        return new AccompanyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied. ButterKnife
        // then fills the @BindView fields from this view, and those fields stay null until this
        // runs.
        View v = inflater.inflate(R.layout.fragment_accompany, null);
        ButterKnife.bind(this, v);
        // Registration can throw, for example on a repeat onCreateView while this instance is
        // still registered, because unregistering happens only in onDestroy. The catch keeps view
        // creation going.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.octinn.login");
        intentFilter.addAction("com.octinn.updateaccompany");
        // The receiver is registered on the hosting activity, so it has to be unregistered there
        // too, which onDestroy does.
        getActivity().registerReceiver(receiver, intentFilter);
        // initRecyclerView must run before refreshAll. The load callbacks write into typeList,
        // typeAdapter, followLayout, chatAdapter and footerView, and all of these are created
        // inside it.
        initRecyclerView();
        refreshAll();
    }

    private void initRecyclerView() {
        // The one player shared by all rows. It is released in onDestroy, and playAudio creates a
        // new one if this field is null.
        mediaPlayer = new MediaPlayer();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        listRecomm.setLayoutManager(manager);
        // A custom refresh header 80 dp tall, sized with dip2px so it keeps the same physical
        // height on every screen density.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getActivity(), 80)));
        listRecomm.setRefreshHeaderView(headerView);
        // The cast expects the list's layout to supply a FavouriteLoadFooterView as its load-more
        // footer.
        footerView = (FavouriteLoadFooterView)listRecomm.getLoadMoreFooterView();
        listRecomm.setOnRefreshListener(this);
        listRecomm.setOnLoadMoreListener(this);

        chatAdapter = new ChatAdapter();
        listRecomm.setIAdapter(chatAdapter);

        // 头部
        initHeader();
    }

    /**
     * Inflated once and then kept. The event handlers test it for null before touching tipLayout
     * and the other views found inside it.
     */
    private View headerView;
    /**
     * Finds and caches the header's child views and their adapters only on the first call. The
     * header is added to the list only when the list's header container is empty, so a repeat call
     * does not stack a second copy. On every call a new scroll listener replaces the old one on
     * liveScroll, hiding the left fade when the row is at its start and showing it otherwise.
     */
    @SuppressLint("SetTextI18n")
    private void initHeader() {
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.header_accompany, null);
            // tip
            tipLayout = headerView.findViewById(R.id.tipLayout);
            tipText = headerView.findViewById(R.id.tv_tip);
            avatarLayout = headerView.findViewById(R.id.avatarLayout);
            goText = headerView.findViewById(R.id.tv_go);
            // banner
            bannerLayout = headerView.findViewById(R.id.bannerLayout);
            itemView = headerView.findViewById(R.id.itemView);
            bannerPager = headerView.findViewById(R.id.banner);
            indicatorLayout = headerView.findViewById(R.id.indicator);
            dividerView = headerView.findViewById(R.id.divider);
            // type
            typeList = headerView.findViewById(R.id.list_type);
            // follow
            followLayout = headerView.findViewById(R.id.followLayout);
            followList = headerView.findViewById(R.id.list_follow);
            followText = headerView.findViewById(R.id.tv_follow);
            // live
            liveBar = headerView.findViewById(R.id.ll_live_bar);
            liveCountText = headerView.findViewById(R.id.tv_bar_live);
            liveBarLeft = headerView.findViewById(R.id.view_livebar_left);
            liveBarFlex = headerView.findViewById(R.id.fl_live_bar);
            liveBarRight = headerView.findViewById(R.id.vew_livebar_right);
            liveScroll = headerView.findViewById(R.id.hsv_can_click);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            typeList.setLayoutManager(manager);
            typeAdapter = new TypeAdapter();
            typeList.setAdapter(typeAdapter);

            LinearLayoutManager lManager2 = new LinearLayoutManager(getActivity());
            lManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            followList.setLayoutManager(lManager2);
            followAdapter = new FollowAdapter();
            followList.setAdapter(followAdapter);
        }
        if (listRecomm.getHeaderContainer().getChildCount() == 0) {
            // A view that still has a parent cannot be added to another container, so the old
            // parent is emptied first. The cast expects that parent to be a LinearLayout.
            if (headerView.getParent() != null) {
                ((LinearLayout)headerView.getParent()).removeAllViews();
            }
            listRecomm.getHeaderContainer().removeAllViews();
            listRecomm.addHeaderView(headerView);
        }

        // liveBarLeft is driven both here, by scroll position, and by showLiveBar, by item count.
        // Whichever runs last sets its visibility.
        liveScroll.setMyHorizontalScrollOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolledToStart() {
                liveBarLeft.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled() {
                liveBarLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToEnd() {
                liveBarLeft.setVisibility(View.VISIBLE);
            }
        });
    }

    // 聊天类型
    private TextView goText;
    private LinearLayout tipLayout;
    private LinearLayout avatarLayout;
    private TextView tipText;
    private RecyclerView typeList;
    private TypeAdapter typeAdapter;
    /**
     * Zero-based page index for getRecommendList, which returns 10 rows per page. onLoadMore
     * increments it before the request and the error path steps it back. For example, a failed
     * request for page 3 leaves page at 2, so the next load-more asks for page 3 again.
     */
    private int page = 0;

    // banner
    private RelativeLayout itemView;
    private LinearLayout bannerLayout;
    private MyAutoSwitchPager bannerPager;
    /**
     * Created lazily by the first non-empty banner result, with display mode 1, and reused for
     * later binds.
     */
    BannerController bannerHelper;
    private LinearLayout indicatorLayout;
    private View dividerView;

    // chat set
    private TextView switchText;
    private ImageView switchBg;
    /**
     * True when the user's profile identities contain "chat". refreshAll forces it to true so that
     * checkChatStatus queries the profile, and the profile result then overwrites it. While it is
     * false, several paths call loadChatPrice in place of loadMessageCenter.
     */
    private boolean flagChat = true;
    /**
     * Set from the chat profile, where page == 1 means open, and flipped by the popup switch. When
     * the popup is dismissed it is sent to setChatStatus as 1 or 0.
     */
    private boolean flagOpen = true;
    /**
     * Set from the chat profile, where total == 1 turns it on. While true, the popup grows to 160
     * dp and shows the live row.
     */
    private boolean flagVoice = false;

    // 喊你聊天
    private RecyclerView followList;
    private LinearLayout followLayout;
    FollowAdapter followAdapter;
    private TextView followText;

    // audio
    Playback playingInfo;
    /**
     * The row that held playingInfo when it was tapped. stopPlayback uses it to reset that row's
     * icon when another clip is chosen.
     */
    ChatViewHolder playingHolder;
    /**
     * Only the most recently started icon animation is kept. stopAudioAnim acts on this field, not
     * on the icon it is given.
     */
    private AnimationDrawable audioAnimation;
    /**
     * Runs the 100 ms progress loop. cancelProgress clears everything queued on it.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer;

    // live
    View liveBarLeft;
    FlexboxLayout liveBarFlex;
    View liveBarRight;
    TextView liveCountText;
    LinearLayout liveBar;
    MyHorizontalScrollView liveScroll;

    // touch
    private boolean touchMoved;
    /**
     * touchMoved and downX track a horizontal drag on liveScroll, so that a scroll is not taken as
     * a tap on the live bar.
     */
    private float downX;
    /**
     * Builds the settings popup on the first call and reuses it afterwards. Each call sets the
     * root height from the flags: 60 dp by default, 110 dp when flagChat holds, and 160 dp when
     * flagVoice holds, with the later setting winning. Calling it while the popup is showing
     * dismisses it instead, so one entry point toggles it. activity and anchorView must be set
     * before the call, since they size and place the popup.
     */
    private void showChatPopup() {
        if (chatPopup == null) {
            popupView = View.inflate(activity, R.layout.pop_chat_action, null);
            chatPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup and its content view are both made focusable so that the content's key
            // listener receives the back key.
            chatPopup.setOutsideTouchable(false);
            chatPopup.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            popupView.setFocusable(true);
            popupView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The back key dismisses the popup. Returning false leaves the key event to
                    // any other handler as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (chatPopup != null) {
                            chatPopup.dismiss();
                        }
                    }
                    return false;
                }
            });
            chatPopup.setBackgroundDrawable(new BitmapDrawable());
            // history
            historyText = popupView.findViewById(R.id.tv_history);
            // switch
            switchLayout = popupView.findViewById(R.id.switchLayout);
            switchBg = popupView.findViewById(R.id.iv_bg);
            switchText = popupView.findViewById(R.id.tv_switch);
            // voice
            voiceLine = popupView.findViewById(R.id.voiceLine);
            voiceLayout = popupView.findViewById(R.id.voiceLayout);
            // live
            popupRoot = popupView.findViewById(R.id.rootLayout);
            liveText = popupView.findViewById(R.id.tv_live);
            voiceLine2 = popupView.findViewById(R.id.voiceLine2);
            liveLayout = popupView.findViewById(R.id.rl_live);
            // Runs on every dismissal, whatever caused it. The current flagOpen is sent to the
            // server, and a closed state brings back the floating open-chat button.
            chatPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!flagOpen) {
                        showOpenChatButton();
                    }
                    reportChatStatus(flagOpen ? 1 : 0);
                }
            });
            historyText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(activity, AccompanyHistoryActivity.class);
                    activity.startActivity(intent);
                    chatPopup.dismiss();
                }
            });
        }
        // 微聊呼
        if (flagChat) {
            // The heights are assigned in order, so when flagVoice is also true the 160 dp set
            // below replaces this 110 dp.
            voiceLine.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popupRoot.getLayoutParams();
            lp.height = CommonUtils.dip2px(activity, 110);
            popupRoot.setLayoutParams(lp);
        } else {
            voiceLine.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popupRoot.getLayoutParams();
            lp.height = CommonUtils.dip2px(activity, 60);
            popupRoot.setLayoutParams(lp);
        }
        if (flagVoice) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popupRoot.getLayoutParams();
            lp.height = CommonUtils.dip2px(activity, 160);
            popupRoot.setLayoutParams(lp);
            liveLayout.setVisibility(View.VISIBLE);
            // A new listener is attached on each show. Tapping the live row only dismisses the
            // popup.
            liveText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    chatPopup.dismiss();
                }
            });
        } else {
            liveLayout.setVisibility(View.GONE);
        }
        // The listener is replaced on each show. A tap flips flagOpen at once and animates the
        // switch, but the server only learns the new value when the popup is dismissed.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                flagOpen = !flagOpen;
                if (flagOpen) {
                    showChatSwitch();
                } else {
                    hideChatSwitch();
                }
            }
        });
        // Draws the switch with no animation, matching where the animations end. Open puts the
        // label at x 0 over an opaque background; closed shifts it 40 dp left and makes the
        // background transparent.
        if (flagOpen) {
            switchBg.setAlpha(1f);
            switchText.setText("开");
            switchText.setTranslationX(0);
        } else {
            switchBg.setAlpha(0f);
            switchText.setText("关");
            switchText.setTranslationX(-CommonUtils.dip2px(activity, 40));
        }
        if (chatPopup.isShowing()) {
            chatPopup.dismiss();
        } else {
            // On API level 24 (N) the popup is placed with showAtLocation at the anchor's screen x
            // and just below its bottom edge; other versions use showAsDropDown. For example, an
            // anchor at screen y 200 px with a height of 48 px puts the popup's top at y 248.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int locationY = location[1];
                chatPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0],
                        locationY + anchorView.getHeight());
                VdsAgent.showAtLocation(chatPopup, anchorView, Gravity.NO_GRAVITY, location[0],
                        locationY + anchorView.getHeight());
            } else {
                chatPopup.showAsDropDown(anchorView, 0, 0);
                VdsAgent.showAsDropDown(chatPopup, anchorView, 0, 0);
            }
        }
    }

    /**
     * Slides the label 40 dp left and fades the background out together over 150 ms. Both
     * animations start from the views' current values, so reversing mid-animation does not jump.
     * The closed label text is set only when the animation ends.
     */
    private void hideChatSwitch() {
        ObjectAnimator animator1 =
                ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), -CommonUtils.dip2px(getActivity(), 40));
        ObjectAnimator animator2 =
                ObjectAnimator.ofFloat(switchBg, "alpha", switchBg.getAlpha(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchText.setText("关");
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
     * The reverse of hideChatSwitch, back to x 0 and full alpha. When it ends it also hides
     * openChatLayout, because chat is open again.
     */
    private void showChatSwitch() {
        ObjectAnimator animator1 =
                ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), 0);
        ObjectAnimator animator2 =
                ObjectAnimator.ofFloat(switchBg, "alpha", switchBg.getAlpha(), 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchText.setText("开");
                openChatLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 引导
    private void showOpenChatButton() {
        // Returns quietly when ButterKnife has not bound the views yet. Otherwise it undoes
        // whatever hideOpenChatButton left behind: full alpha, the icon back at offset 0, and the
        // background back to 90 dp wide.
        if (openChatLayout == null) {
            return;
        }
        openChatLayout.setVisibility(View.VISIBLE);
        openChatLayout.setAlpha(1f);
        tvOpenChat.setAlpha(1f);
        ivCall.setTranslationX(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ivChatBG.getLayoutParams();
        lp.width = CommonUtils.dip2px(getActivity(), 90);
        ivChatBG.setLayoutParams(lp);

        // A tap animates the button away and reports status 1 to the server without changing
        // flagOpen. The popup switch reads flagOpen the next time it is shown.
        openChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideOpenChatButton();
                reportChatStatus(1);
            }
        });
    }
    /**
     * The label fades in 100 ms while the background shrinks from 90 to 35 dp over 400 ms, and
     * then the whole layout fades out in 200 ms. The layout is then hidden (GONE).
     */
    private void hideOpenChatButton() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvOpenChat, "alpha", 1f, 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(100);
        animator.start();
        // One animator drives both the background width and the icon offset. The icon moves right
        // by the width lost, so when the width reaches 35 dp the icon sits 90 - 35 = 55 dp right
        // of where it started.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                CommonUtils.dip2px(getActivity(), 90), CommonUtils.dip2px(getActivity(), 35));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value comes back as an Object, so it is turned into an int by way
                // of its string form.
                int value = Integer.parseInt(animation.getAnimatedValue() + "");
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
                lp.width = value;
                ivChatBG.setLayoutParams(lp);
                ivCall.setTranslationX(CommonUtils.dip2px(getActivity(), 90) - value);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade of the whole layout is chained to the end of the 400 ms width
                // animation. The layout is therefore hidden about 600 ms after hideOpenChatButton
                // is called.
                ObjectAnimator animator = ObjectAnimator.ofFloat(openChatLayout, "alpha", 1f, 0f);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        openChatLayout.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // top
    private Activity activity;
    private View popupView;
    private PopupWindow chatPopup;
    private TextView historyText;
    private RelativeLayout switchLayout;
    private View voiceLine;
    private RelativeLayout voiceLayout;
    private LinearLayout popupRoot;
    private View voiceLine2;
    private RelativeLayout liveLayout;
    private TextView liveText;
    /**
     * Built on the first call to showWelfareDialog and reused on later calls.
     */
    private Dialog welfareDialog;
    /**
     * The view the settings popup is attached to. It must be non-null before showChatPopup runs.
     */
    private View anchorView;

    /**
     * Pauses a playing clip when the fragment leaves the foreground. A null icon is accepted
     * because stopAudioAnim uses the stored animation, and the catch absorbs any other failure,
     * such as a missing playingInfo.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            pauseAudio(playingInfo, (ImageView) null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The missed-chat list is requested only while chat is available. Its result reaches
        // onEvent(MissChatList) through the bus.
        if (flagChat) {
            loadMessageCenter();
        }
    }

    /**
     * Releases the player before marking the clip stopped. The whole block is guarded so that a
     * null playingInfo or a player error cannot stop teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            stopAudio(playingInfo, null);
        } catch (Exception e) {

        }
        // Unregistering from the bus and the receiver sits in its own try block, so a failure
        // while releasing audio above cannot leave them registered.
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Request code 1 is the one onChatClick uses for VoiceActivity. After a call, a user without
     * the chat identity gets the welfare config reloaded, and the tip's remaining free time is
     * refreshed through onEvent(WelfareConfig).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { // 打完电话回来
            if (!flagChat) { // 没权限
                loadChatPrice();
            }
        }
    }

    /**
     * Strings longer than 10 characters keep their first 10 and gain three dots. A 12-character
     * name becomes 13 characters shown, while names of 10 or fewer pass through unchanged. A null
     * argument throws.
     */
    private String ellipsize(String str) {
        StringBuilder sb = new StringBuilder();
        if (str.length() > 10) {
            sb.append(str.substring(0, 10));
            sb.append("...");
        } else {
            sb.append(str);
        }
        return sb.toString();
    }

    private void reportChatStatus(int open) {
        BirthdayApi.setChatStatus(open, null);
    }

    /**
     * Fetches the welfare config. An enabled config shows the welfare dialog only if a saved
     * preference says it has not been shown yet, and that preference is then set. The time divided
     * by 60 is saved, and errors are dropped without any effect.
     */
    private void loadChatPrice() {
        BirthdayApi.getWelfareConfig(new ResultCallback<WelfareConfig>() {
            @Override
            public void onStart() {

            }

            // The callback may run after the fragment is detached, so a context is taken from the
            // stored activity, then getActivity, then getContext. A null result, a missing
            // context or a finishing activity ends the callback without any effect.
            @Override
            public void onResult(int code, WelfareConfig welfareConfig) {
                if (activity != null) {
                    if (activity.isFinishing() || welfareConfig == null) {
                        return;
                    }
                    if (welfareConfig.isEnabled() && !AppPrefs.isWelfareShown(activity)) {
                        showWelfareDialog();
                        AppPrefs.setWelfareShown(getActivity(), true);
                    }
                    AppPrefs.setChatWelfareTime(activity, welfareConfig.getTime() / 60);
                    // The config is posted to the bus whether or not the dialog appeared, so
                    // onEvent(WelfareConfig) updates the header tip on every successful load.
                    EventBus.getDefault().post(welfareConfig);
                } else if (getActivity() != null) {
                    if (getActivity().isFinishing() || welfareConfig == null) {
                        return;
                    }
                    if (welfareConfig.isEnabled() && !AppPrefs.isWelfareShown(getActivity())) {
                        showWelfareDialog();
                        AppPrefs.setWelfareShown(getActivity(), true);
                    }
                    AppPrefs.setChatWelfareTime(getActivity(), welfareConfig.getTime() / 60);
                    EventBus.getDefault().post(welfareConfig);
                } else {
                    if (welfareConfig == null || getContext() == null) {
                        return;
                    }
                    if (welfareConfig.isEnabled() && !AppPrefs.isWelfareShown(getContext())) {
                        showWelfareDialog();
                        AppPrefs.setWelfareShown(getActivity(), true);
                    }
                    AppPrefs.setChatWelfareTime(getContext(), welfareConfig.getTime() / 60);
                    EventBus.getDefault().post(welfareConfig);
                }
            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    /**
     * Builds a full-screen translucent dialog, dimmed by 0.7 behind it, the first time it is
     * needed. Touches outside it do not close it; its button dismisses it. Later calls only show
     * it again if it is not already showing.
     */
    private void showWelfareDialog() {
        if (welfareDialog == null) {
            welfareDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = welfareDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            welfareDialog.getWindow().setAttributes(lp);
            welfareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            welfareDialog.setContentView(R.layout.dialog_chat_welfare);
            // With outside touches ignored, the dialog's button or the back key are the ways to
            // close it.
            welfareDialog.setCanceledOnTouchOutside(false);
            welfareDialog.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    welfareDialog.dismiss();
                }
            });
        }
        if (!welfareDialog.isShowing()) {
            welfareDialog.show();
            VdsAgent.showDialog(welfareDialog);
        }
    }

    /**
     * Fetches the missed-chat list and drops it when it is null or when the activity is gone or
     * finishing. Errors are ignored and leave the tip as it was.
     */
    private void loadMessageCenter() {
        BirthdayApi.getMissChatList(new ResultCallback<MissChatList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, MissChatList missChatList) {
                if (getActivity() == null || getActivity().isFinishing() || missChatList == null) {
                    return;
                }
                EventBus.getDefault().post(missChatList);
            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    /**
     * Resets the page and forces flagChat to true, so that checkChatStatus queries the profile
     * instead of going straight to the popup branch. The three loads run independently, and each
     * updates its own part of the header or list.
     */
    private void refreshAll() {
        page = 0;
        flagChat = true;
        loadBanner();
        loadChatTypes();
        checkChatStatus(false);
    }

    /**
     * The argument is a position in the type list, not a level. The badge at that position
     * supplies the level that gets selected. For example, with badges of levels 3, 5 and 7,
     * selectType(1) selects level 5. A value of -1, or a position past the end, skips the reload
     * entirely, leaving only the price reload when flagChat is false.
     */
    public void selectType(int type) {
        if (!flagChat) {
            loadChatPrice();
        }
        if (typeAdapter != null && type != -1) {
            if (type < typeAdapter.getItemCount()) {
                page = 0;
                typeAdapter.selectType(typeAdapter.getTypes().get(type).getLevel());
                loadFollowList();
                loadChatList();
                if (flagChat) {
                    loadMessageCenter();
                }
            }
        }
    }

    /**
     * Two chained requests: a token is fetched first, then the chat banner items for that token's
     * user. Either step stops quietly on a null result or when the activity is gone, and errors
     * are ignored.
     */
    private void loadBanner() {
        TokenManager.getInstance()
                .getToken(new TokenManager.TokenCallback() {
                    @Override
                    public void onSuccess(AuthToken token) {
                        if (getActivity() == null || getActivity().isFinishing() || token == null) {
                            return;
                        }
                        BirthdayApi.notifyDynamic(token.getToken(), token.getUserId(),
                                "chat", new ResultCallback<WeightedItems>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, WeightedItems result) {
                    if (getActivity() == null || getActivity().isFinishing() || result == null) {
                        return;
                    }
                    // An empty item list hides the whole banner. A non-empty one shows the banner
                    // and hides the divider below it.
                    if (result.getItems().size() > 0) {
                        if (null == bannerHelper) {
                            bannerHelper = new BannerController(getActivity(), false);
                            bannerHelper.setDisplayMode(1);
                        }
                        bannerLayout.setVisibility(View.VISIBLE);
                        itemView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.GONE);
                        PayGroup payGroup = new PayGroup();
                        PayGroup.PayGroupInfo payGroupInfo = payGroup.new PayGroupInfo();
                        // The banner height is the screen width minus 40 dp, times the server's
                        // weight, converted to dp. For example, on a 1080 px screen at density 3:
                        // 1080 - 120 = 960 px, and a weight of 0.3 gives 288 px, which is 96 dp.
                        float width = (float)getScreenWidth() - CommonUtils.dip2px(getActivity(), 40);
                        float h = new Double(result.getWeight()).floatValue();
                        float height = width * h;
                        payGroupInfo.setAmount(CommonUtils.px2dip(getActivity(), height));
                        payGroupInfo.setEntries(result.getItems());
                        bannerHelper.bind(0, itemView, bannerPager, indicatorLayout, payGroupInfo);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ApiException error) {

                }
            });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    /**
     * Fetches the filter sections. On success, setTypes resets the selected level to 0 and redraws
     * the chips. An empty section list hides the row but keeps the old selected level. On error
     * only the refresh spinner stops.
     */
    private void loadChatTypes() {
        BirthdayApi.getChatFilters(new ResultCallback<SectionHolder>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, SectionHolder result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                if (result.getSections().size() > 0) {
                    typeList.setVisibility(View.VISIBLE);
                    if (typeAdapter != null) {
                        typeAdapter.setTypes(result.getSections());
                    }
                } else {
                    typeList.setVisibility(View.GONE);
                }
                // These two loads start only after the types are in place, so both read the
                // freshly reset selected level. An error above skips them.
                loadFollowList();
                loadChatList();
            }

            @Override
            public void onError(ApiException error) {
                // An error here leaves the list as it was. Only the pull-to-refresh indicator is
                // cleared.
                listRecomm.setRefreshing(false);
            }
        });
    }

    /**
     * With flagChat set, two requests run in a chain: the profile decides flagChat, and only if
     * chat is present does the chat profile set flagOpen and flagVoice. goPopup then opens the
     * popup; otherwise the floating open-chat button is shown or hidden according to flagOpen. A
     * profile without chat ends the chain with no popup. With flagChat already false, no request
     * is made and the popup opens with the old flags. Without an account nothing happens.
     */
    private void checkChatStatus(final boolean goPopup) {
        if (flagChat) {
            UserAccount userInfo = MyApplication.getInstance().getAccount();
            if (userInfo == null) {
                return;
            }
            BirthdayApi.fetchProfile(String.valueOf(userInfo.getUserId()),
                    new ResultCallback<MemberInfo>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int code, MemberInfo result) {
                            if (result == null) {
                                return;
                            }
                            // The identity list must contain the exact string "chat". This result
                            // also decides whether the second request is made.
                            flagChat = result.getIdentities().contains("chat");
                            if (flagChat) {
                                BirthdayApi.getMyChatProfile(new ResultCallback<Result>() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onResult(int code, Result result2) {
                                        if (result2 == null) {
                                            return;
                                        }
                                        // page == 1 means open and total == 1 turns on the voice
                                        // feature; any other value counts as off.
                                        flagOpen = result2.getPage() == 1;
                                        flagVoice = result2.getTotal() == 1; // 是否开启了微聊呼
                                        if (goPopup) {
                                            showChatPopup();
                                        } else {
                                            if (!flagOpen) {
                                                showOpenChatButton();
                                            } else {
                                                openChatLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ApiException error) {
                                        showToast("请求网络失败");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(ApiException error) {

                        }
                    });
        } else {
            if (goPopup) {
                showChatPopup();
            }
        }
    }

    /**
     * Requests the first 6 follows for the selected level. The adapter shows up to 5 people and
     * uses the sixth cell as a see-all link. An empty result hides the whole follow row.
     */
    private void loadFollowList() {
        BirthdayApi.getAllFocusList(typeAdapter != null ? typeAdapter.getSelectedType() : 0, 0, 6,
                new ResultCallback<ItemPage>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ItemPage result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                if (result.getItems().size() > 0) {
                    followLayout.setVisibility(View.VISIBLE);
                    if (followAdapter != null) {
                        followAdapter.setFollows(result);
                    }
                } else {
                    followLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    /**
     * Requests 10 rows of the current page for the selected level. The loading indicator is shown
     * at start and dismissed on both result and error.
     */
    private void loadChatList() {
        BirthdayApi.getRecommendList(typeAdapter != null ? typeAdapter.getSelectedType() : 0,
                page, 10, new ResultCallback<ItemPage>() {
            @Override
            public void onStart() {

                showLoading("");
            }

            @Override
            public void onResult(int code, ItemPage result) {
                dismissLoading();
                // dismissLoading runs before this guard, so the indicator is cleared even when the
                // result is thrown away.
                if (getActivity() == null || getActivity().isFinishing() || result == null) {
                    return;
                }
                listRecomm.setRefreshing(false);
                if (chatAdapter == null) {
                    return;
                }
                // Page 0 replaces the list and later pages append. An empty page marks the end in
                // the footer; an empty page 0 also clears the list, while an empty later page
                // leaves the rows already loaded.
                if (result.getItems().size() > 0) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    if (page > 0) {
                        chatAdapter.appendChats(result.getItems());
                    } else {
                        chatAdapter.setChats(result.getItems());
                    }
                } else {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    if (page == 0) {
                        chatAdapter.setChats(result.getItems());
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                listRecomm.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
                // Steps the page back so that the next load-more requests the failed page again. A
                // failed page 0 stays at 0.
                if (page > 0) {
                    page -= 1;
                }
            }
        });
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        // The page is reset first so the list reload started by loadChatTypes replaces the rows.
        // Unlike refreshAll, a pull leaves the banner and the chat status alone.
        page = 0;
        loadChatTypes();
        if (!flagChat) {
            loadChatPrice();
        }
    }

    // load more
    @Override
    public void onLoadMore() {
        // The footer decides whether more may load. The page is incremented before the request, so
        // after page 0 a scroll to the bottom asks for page 1.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            page += 1;
            loadChatList();
        }
    }

    // ============= chatAdapter

    class ChatAdapter extends RecyclerView.Adapter {
        /**
         * Owned by the adapter. setChats and appendChats copy items into it rather than keeping
         * the caller's list.
         */
        private ArrayList<Show> chats = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChatHolder(parent, viewType);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatViewHolder viewHolder = (ChatViewHolder) holder;
            bindChatHolder(viewHolder, position);
        }

        public void setChats(ArrayList<Show> chats) {
            this.chats.clear();
            this.chats.addAll(chats);
            notifyDataSetChanged();
        }

        /**
         * Appends with no check for duplicates and redraws the whole list.
         */
        public void appendChats(ArrayList<Show> chats) {
            this.chats.addAll(chats);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }

        public ChatViewHolder createChatHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without a parent, so the root's XML layout params are not applied.
            return new ChatViewHolder(View.inflate(getActivity(), R.layout.item_accompany_chat, null));
        }

        public void bindChatHolder(ChatViewHolder holder, int position) {
            final Show show = chats.get(position);
            // The last row hides its divider. INVISIBLE keeps the divider's space, so every row
            // has the same height.
            holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            bindChatItem(holder, show);
        }
    }

    /**
     * Fills one row from a Show. getName is loaded as the avatar, getSlug cut to 10 characters is
     * the name, and getWebsite is the description. A symbol chosen by getYear == 1, followed by
     * getDescription, forms the badge text, and the same test picks a yellow or a pink background.
     */
    @SuppressLint({ "SetTextI18n", "ClickableViewAccessibility" })
    private void bindChatItem(ChatViewHolder holder, final Show show) {
        com.bumptech.glide.Glide.with(getActivity()).load(show.getName()).crossFade().placeholder(R.drawable.default_img_square)
                .into(holder.avatar);
        holder.nameText.setText(ellipsize(show.getSlug()));
        holder.descText.setText(show.getWebsite());

        StringBuilder sb = new StringBuilder();
        if (show.getYear() == 1) {
            sb.append("♂");
        } else {
            sb.append("♀");
        }
        sb.append(show.getDescription());
        holder.sexText.setText(sb.toString());

        holder.sexText
                .setBackgroundResource(show.getYear() == 1 ? R.drawable.circle_indicator_yellow
                        : R.drawable.circle_indicator_pink);
        // The price is placed between fixed prefix and suffix text and parsed as HTML before it is
        // shown.
        Spanned price = Html.fromHtml("¥" + show.getPrice() + "/分钟");
        holder.priceText.setText(price);

        StringBuilder sb2 = new StringBuilder();
        // The separator goes only between tags: [a, b, c] gives "a、b、c", and an empty list gives
        // empty text.
        for (int t = 0; t < show.getTags().size(); t++) {
            sb2.append(show.getTags().get(t));
            if (t < show.getTags().size() - 1)
                sb2.append("、");
        }
        holder.tagsText.setText(sb2.toString());

        bindAudio(holder, show);

        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A non-empty getGenre is opened as a link in place of starting a call.
                if (!TextUtils.isEmpty(show.getGenre())) {
                    CommonUtils.openLink(getActivity(), show.getGenre());
                } else {
                    onChatClick(show);
                }
            }
        });
        // A tap anywhere else on the row opens the homepage, using getRating as the uid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openHomepage(String.valueOf(show.getRating()));
            }
        });
    }

    /**
     * A user who is not logged in gets a toast and the login screen, and no call. A logged-in user
     * gets a confirm dialog, and its button starts VoiceActivity with request code 1, which
     * onActivityResult handles on return.
     */
    private void onChatClick(final Show show) {
        if (!isLoggedIn()) {
            showToast("请先登录");
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        CommonUtils.confirmCall(getActivity(), new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VoiceActivity.class);
                intent.putExtra("account", show.getRating() + "");
                intent.putExtra("avatar", show.getName());
                // The price is passed multiplied by 100 as a double, so 1.5 becomes 150.0.
                intent.putExtra("price", show.getPrice() * 100.0);
                intent.putExtra("name", show.getSlug());
                intent.putExtra("calltype", 1);
                intent.putExtra("r", sourceName);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void openHomepage(String uid) {
        Intent intent = new Intent(getActivity(), HomepageActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * A row with no Playback hides the audio control but keeps its space. Otherwise each rebind
     * repeats the player action for the state saved on the Playback, which is how changes made
     * before refreshAdapters appear on the icon. State 2 calls playAudio, which returns at once
     * while the player is playing, and then startAudioAnim.
     */
    private void bindAudio(final ChatViewHolder holder, final Show show) {
        final Playback playback = show.getPlayback();
        if (playback == null) {
            holder.audioLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.durationText.setText(playback.getDuration() + "s");
            // state: 1 preparing, 2 playing, 3 paused, 4 stopped
            switch (playback.getState()) {
                case 1:
                    playAudio(playback);
                    break;
                case 2:
                    playAudio(playback);
                    startAudioAnim(playback, holder.audioIcon);
                    break;
                case 3:
                    pauseAudio(playback, holder.audioIcon);
                    break;
                case 4:
                    stopAudio(playback, holder.audioIcon);
                    break;
                default:
                    break;
            }
            // A first tap, or a tap on a different clip, sets this clip to state 1. For a
            // different clip, the old clip is stopped first. The state then picks the action: 1
            // prepares, 2 pauses, and 3 or 4 resume or restart with the animation. For example,
            // tapping a playing clip pauses it, and a second tap resumes it.
            holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Every tap is reported with getRating, whatever state the clip is in and even
                    // when its label is empty.
                    BirthdayApi.setListenAudio(show.getRating(), null);
                    // 切换
                    if (playingInfo == null) { // 第一次点
                        playback.setState(1);
                    } else if (playingInfo != null && !playingInfo.getLabel().equals(playback.getLabel())) {
                        playback.setState(1);
                        stopPlayback(playingInfo, playingHolder);
                    }
                    // The holder and the clip are recorded before acting, so the next switch to
                    // another clip stops this one. A clip with an empty label is recorded but
                    // never played.
                    playingHolder = holder;
                    playingInfo = playback;
                    if (!TextUtils.isEmpty(playback.getLabel())) {
                        switch (playback.getState()) {
                            case 1:
                                playAudio(playback);
                                break;
                            case 2:
                                pauseAudio(playback, holder.audioIcon);
                                break;
                            case 3:
                            case 4:
                                playAudio(playback);
                                startAudioAnim(playback, holder.audioIcon);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Used when switching clips. The player is reset, the old clip is marked stopped, and its
     * saved progress is cleared, so the next playAudio on that clip prepares from scratch instead
     * of resuming.
     */
    private void stopPlayback(Playback playback, ChatViewHolder viewHolder) {
        mediaPlayer.reset();
        mediaPlayer.stop();
        stopAudio(playback, viewHolder.audioIcon);
        playback.setSpeed(0f);
        playback.setVolume(0);
        cancelProgress();
    }

    /**
     * Two paths, chosen by getSpeed. Above 0, progress was recorded by startProgressUpdate and not
     * cleared, so the player resumes from the seek position. Otherwise it resets, uses getLabel as
     * the data source and prepares asynchronously, and the prepared listener starts playback and
     * sets state 2. Any player exception is swallowed, leaving the clip's state as it was.
     */
    private void playAudio(final Playback playback) {
        playingInfo = playback;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // getVolume holds the last position in milliseconds. The seek runs before the branch,
            // so it also runs on the fresh-prepare path.
            mediaPlayer.seekTo(playingInfo.getVolume());
            if (playback.getSpeed() > 0) { // 走了startProgress，且未重置
                mediaPlayer.start();
                playback.setState(2);

                refreshAdapters();
                return;
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playback.getLabel());
            mediaPlayer.prepareAsync();
            playback.setSpeed(0.0f);
            playback.setVolume(0);
            playback.setState(1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    playback.setState(2);
                    refreshAdapters();
                }
            });
        } catch (Exception ignore) {

        }

    }

    /**
     * Acts only while the player is playing; otherwise the clip's state is left unchanged. The
     * progress loop is cancelled, so getSpeed and getVolume keep the paused position for playAudio
     * to resume from.
     */
    private void pauseAudio(Playback playback, ImageView audioIcon) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.playingInfo = playback;
            mediaPlayer.pause();
            stopAudioAnim(audioIcon);
            cancelProgress();
            playback.setState(3);

            refreshAdapters();
        }
    }

    /**
     * A clip already in state 4 returns early, which avoids a redundant redraw. Only the state,
     * the icon and the progress loop are changed here; the player is left to the caller.
     */
    private void stopAudio(Playback playback, ImageView audioIcon) {
        if (playback.getState() == 4) {
            return;
        }
        this.playingInfo = playback;
        stopAudioAnim(audioIcon);
        cancelProgress();
        playback.setState(4);

        refreshAdapters();
    }

    /**
     * Redraws both lists in full, so every visible row rebinds and bindAudio reapplies each
     * Playback's state.
     */
    private void refreshAdapters() {
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Polls the player every 100 ms and re-posts itself each time. A zero duration ends the loop,
     * and cancelProgress removes the pending callback.
     */
    private void startProgressUpdate(final Playback playback, final ImageView audioIcon) {
        this.playingInfo = playback;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                // Progress is scaled to a 0 to 146 range. For example, 5000 ms into a 10000 ms
                // clip gives 73.
                float f = mediaPlayer.getCurrentPosition() * 146.0f / mediaPlayer.getDuration();
                playback.setSpeed(f);
                playback.setVolume(mediaPlayer.getCurrentPosition());
                int duration = mediaPlayer.getDuration() / 1000;
                int position = mediaPlayer.getCurrentPosition() / 1000;
                // The clip counts as finished when the player has stopped and the whole seconds
                // are within one of the end. For example, a 10 s clip stopped at 9 s is marked
                // stopped and its progress is cleared.
                if (duration > 0 && position > 0 && !mediaPlayer.isPlaying()
                        && Math.abs(duration - position) <= 1) {
                    stopAudio(playback, audioIcon);
                    playback.setSpeed(0f);
                    playback.setVolume(0);
                    return;
                }
                startProgressUpdate(playback, audioIcon);
            }
        }, 100);
    }

    /**
     * Puts the animated drawable on the icon and stores it in audioAnimation. The progress loop is
     * started only together with a fresh start of that animation.
     */
    private void startAudioAnim(final Playback playback, ImageView audioIcon) {
        audioIcon.setImageResource(R.drawable.anim_chat_audio);
        this.audioAnimation = (AnimationDrawable) audioIcon.getDrawable();
        if (!audioAnimation.isRunning()) {
            audioAnimation.start();
            startProgressUpdate(playback, audioIcon);
        }
    }

    /**
     * Uses the stored animation, so the icon argument has no effect and may be null.
     */
    private void stopAudioAnim(ImageView audioIcon) {
        if (audioAnimation != null) {
            audioAnimation.selectDrawable(0); // 停止动画，并返回到第一帧
            audioAnimation.stop();
        }
    }

    /**
     * Removes every pending callback and message on the shared handler, not just the progress
     * runnable.
     */
    private void cancelProgress() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    /**
     * Extends IViewHolder, the holder type that IRecyclerView's adapter works with.
     */
    class ChatViewHolder extends IViewHolder {
        TextView typeText;
        ImageView avatar;
        TextView nameText, sexText, tagsText;
        LinearLayout audioLayout;
        ImageView audioIcon;
        TextView durationText; // *s
        TextView priceText;
        TextView descText;
        LinearLayout chatLayout;
        View divider;

        ChatViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            sexText = itemView.findViewById(R.id.tv_sex);
            tagsText = itemView.findViewById(R.id.tv_tags);
            audioLayout = itemView.findViewById(R.id.audioLayout);
            audioIcon = itemView.findViewById(R.id.iv_audio);
            durationText = itemView.findViewById(R.id.tv_duration);
            priceText = itemView.findViewById(R.id.tv_price);
            descText = itemView.findViewById(R.id.tv_desc);
            divider = itemView.findViewById(R.id.divider);
            chatLayout = itemView.findViewById(R.id.chatLayout);
        }
    }

    /**
     * Holds the filter badges. selectedType stores a level, not a position. The selected badge is
     * marked by its locked flag, which bindTypeHolder reads to draw it gold.
     */
    class TypeAdapter extends RecyclerView.Adapter {
        private ArrayList<Badge> types = new ArrayList<>();
        private int selectedType = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTypeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TypeViewHolder viewHolder = (TypeViewHolder) holder;
            bindTypeHolder(viewHolder, position);
        }

        /**
         * Resets the selection to level 0, not to the first badge, so a badge is highlighted only
         * if one has level 0.
         */
        public void setTypes(ArrayList<Badge> types) {
            this.types.clear();
            this.types.addAll(types);
            notifyDataSetChanged();
            selectType(0);
        }

        public ArrayList<Badge> getTypes() {
            return types;
        }

        public int getSelectedType() {
            return selectedType;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        public TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
            return new TypeViewHolder(View.inflate(getActivity(), R.layout.item_chat_type, null));
        }

        public void bindTypeHolder(TypeViewHolder holder, int position) {
            final Badge type = types.get(position);

            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams)holder.typeText.getLayoutParams();
            // The first chip gets a 20 dp left margin and the others 14 dp.
            lp.leftMargin = CommonUtils.dip2px(getActivity(), position == 0 ? 20 : 14);
            holder.typeText.setLayoutParams(lp);

            holder.typeText.setText(type.getIcon());
            // The locked flag here means selected, as set by selectType. It picks white text on
            // gold instead of grey.
            if (type.isLocked()) {
                holder.typeText.setTextColor(getResources().getColor(R.color.white));
                holder.typeText.setBackgroundResource(R.drawable.shape_round_gold);
            } else {
                holder.typeText.setTextColor(getResources().getColor(R.color.grey_main));
                holder.typeText.setBackgroundResource(R.drawable.shape_round_grey_main);
            }
            // A tap selects the chip's level and reloads the follow row and page 0 of the list.
            // Unlike the fragment's selectType, it reloads neither the missed-chat tip nor the
            // price.
            holder.typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    page = 0;
                    selectType(type.getLevel());
                    loadFollowList();
                    loadChatList();
                }
            });
        }

        /**
         * Every badge whose level equals the new one is flagged, so two badges sharing a level
         * would both be highlighted.
         */
        private void selectType(int level) {
            selectedType = level;
            for (Badge badge : types) {
                badge.setLocked(level == badge.getLevel());
            }
            notifyDataSetChanged();
        }
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;

        TypeViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
        }
    }

    /**
     * Holds the follows for the selected level. Only the first five are shown as people; a sixth
     * cell becomes a see-all link when more are held.
     */
    class FollowAdapter extends RecyclerView.Adapter {
        private ArrayList<Show> follows;
        private ItemPage followResult;

        {
            follows = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFollowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FollowViewHolder viewHolder = (FollowViewHolder) holder;
            bindFollowHolder(viewHolder, position);
        }

        /**
         * A null page is ignored, so the previous follows stay on screen.
         */
        public void setFollows(ItemPage followResult) {
            if (followResult == null) {
                return;
            }
            this.followResult = followResult;
            this.follows.clear();
            this.follows.addAll(followResult.getItems());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // For example, 8 follows give 6 cells (5 people and see-all), while 5 follows give 5
            // cells, all people.
            return follows.size() > 5 ? 6 : follows.size();
        }

        public FollowViewHolder createFollowHolder(ViewGroup parent, int viewType) {
            return new FollowViewHolder(View.inflate(getActivity(), R.layout.item_chat_follow, null));
        }

        /**
         * Margins: the first cell gets 20 dp left and 10 dp right, middle cells 0 and 10 dp, and
         * the last cell 0 and 20 dp. A single cell counts as first and gets 20 and 10 dp.
         */
        public void bindFollowHolder(FollowViewHolder holder, final int position) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.itemLayout.getLayoutParams();
            if (position == 0) {
                lp.leftMargin = CommonUtils.dip2px(getActivity(), 20);
                lp.rightMargin = CommonUtils.dip2px(getActivity(), 10);
            } else if (position < getItemCount() - 1) {
                lp.leftMargin = 0;
                lp.rightMargin = CommonUtils.dip2px(getActivity(), 10);
            } else {
                lp.leftMargin = 0;
                lp.rightMargin = CommonUtils.dip2px(getActivity(), 20);
            }
            holder.itemLayout.setLayoutParams(lp);

            // Position 5 exists only when more than 5 follows are held. It hides the person views
            // and opens the follow screen for the selected level.
            if (position >= 5) {
                holder.avatar.setVisibility(View.GONE);
                holder.callLayout.setVisibility(View.GONE);
                holder.allText.setVisibility(View.VISIBLE);
                holder.allText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        int selectedType = typeAdapter != null ? typeAdapter.getSelectedType() : 0;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AccompanyFollowActivity.class);
                        intent.putExtra("type", selectedType);
                        startActivity(intent);
                    }
                });
            } else {
                final Show follow = follows.get(position);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.VISIBLE);
                holder.allText.setVisibility(View.GONE);
                holder.nameText.setText(follow.getSlug());
                com.bumptech.glide.Glide.with(getActivity()).load(follow.getName())
                        .placeholder(R.drawable.default_img_square).into(holder.avatar);
                holder.callIcon.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(getActivity(), R.drawable.icon_chat,
                        getResources().getColor(R.color.white)));

                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openHomepage(String.valueOf(follow.getRating()));
                    }
                });
                holder.callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!TextUtils.isEmpty(follow.getGenre())) {
                            CommonUtils.openLink(getActivity(), follow.getGenre());
                        } else {
                            onChatClick(follow);
                        }
                    }
                });
            }
        }
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView avatar;
        LinearLayout callLayout;
        ImageView callIcon;
        TextView nameText;
        TextView allText;

        FollowViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            callLayout = itemView.findViewById(R.id.callLayout);
            callIcon = itemView.findViewById(R.id.iv_call);
            nameText = itemView.findViewById(R.id.tv_name);
            allText = itemView.findViewById(R.id.tv_all);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }




    /**
     * Ignores events that arrive before the header exists. A remaining time of at least one minute
     * shows a centred tip with no click action and hides goText, which replaces any click listener
     * the missed-chat tip had set.
     */
    @Subscribe
    public void onEvent(WelfareConfig welfareConfig) {
        if (headerView == null) {
            return;
        }
        if (welfareConfig == null) {
            tipLayout.setVisibility(View.GONE);
        } else {
            // The same division by 60 that loadChatPrice saves is used for both the test and the
            // text.
            if (welfareConfig.getTime() / 60 > 0) {
                goText.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText("剩余免费连麦时长：" + welfareConfig.getTime() / 60 + "分钟");
                tipText.setGravity(Gravity.CENTER);
                tipLayout.setOnClickListener(null);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bus handler for live counts. A null event hides the bar.
     */
    @Subscribe
    @SuppressLint("SetTextI18n")
    public void onEvent(final LiveCount liveCount) {
        if (liveBar == null) {
            return;
        }
        if (liveCount == null) {
            liveBar.setVisibility(View.GONE);
        } else {
            // The total number is the number of people live, and zero hides the bar. Tapping is wired only
            // when a uri is present.
            if (liveCount.getTotalNumber() > 0) {
                liveBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(liveCount.getUri())) {
                    liveBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_zixun");
                            CommonUtils.openLink(getActivity(), liveCount.getUri());
                        }
                    });
                    // Taps on the scroll view are detected by hand. ACTION_DOWN records x, each
                    // move sets touchMoved by whether the finger is more than 8 px away, and
                    // ACTION_UP opens the link only if the last move was within 8 px. Returning
                    // false leaves scrolling to the view. For example, down at 100 then up after
                    // moving to 105 counts as a tap, but moving to 110 does not.
                    liveScroll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    float moveX = Math.abs(event.getX() - downX);
                                    if (moveX > 8) {
                                        touchMoved = true;
                                    } else {
                                        touchMoved = false;
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!touchMoved) {
                                        CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_zixun");
                                        CommonUtils.openLink(getActivity(), liveCount.getUri());
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                }
                liveCountText.setText(liveCount.getTotalNumber() + "人正在直播");
                // When users is null the avatar row is not rebuilt, so avatars from an earlier
                // event stay.
                if (liveCount.getUsers() != null) {
                    showLiveBar(liveCount.getUsers());
                }
            } else {
                liveBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This shares tipLayout with onEvent(WelfareConfig), so whichever event arrives last decides what
     * the tip shows. A non-empty label list makes the tip left-aligned and opens the message
     * center when tapped.
     */
    @Subscribe
    public void onEvent(final MissChatList missChatList) {
        if (headerView == null) {
            return;
        }
        if (missChatList == null) {
            tipLayout.setVisibility(View.GONE);
        } else {
            // The tip appears only when the avatar list is non-empty. Words with no avatars hide
            // the tip.
            if (missChatList.getAvatars().size() > 0) {
                goText.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setGravity(Gravity.LEFT);
                tipText.setText(missChatList.getWords());
                showAvatars(missChatList.getAvatars());
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MessageCenterActivity.class);
                        // SINGLE_TOP reuses the message center if it is already on top of the
                        // task, and NO_USER_ACTION suppresses the user-leave callback on the
                        // activity being left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("from", "accompanyFragment");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws up to three 20 dp circles. Each circle after the first overlaps the previous one by 10
     * dp through a negative margin, so five URLs give three circles spanning 20 + 10 + 10 = 40 dp.
     * A null or empty list hides the row.
     */
    private void showAvatars(ArrayList<String> avatars) {
        if (avatars != null && avatars.size() > 0) {
            avatarLayout.setVisibility(View.VISIBLE);
            avatarLayout.removeAllViews();
            for (int i = 0; i < 3; i++) { // 总共最多只展示三个头像
                if (i > avatars.size() - 1) {
                    break;
                }
                CircleImageView circleImageView = new CircleImageView(getActivity());
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = CommonUtils.dip2px(getActivity(), 20);
                lp.height = CommonUtils.dip2px(getActivity(), 20);
                if (i > 0) {
                    lp.leftMargin = -CommonUtils.dip2px(getActivity(), 10);
                } else {
                    lp.leftMargin = 0;
                }
                com.bumptech.glide.Glide.with(this).load(avatars.get(i)).into(circleImageView);
                circleImageView.setLayoutParams(lp);
                avatarLayout.addView(circleImageView);
            }
        } else {
            avatarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * More than 3 users are packed from the start with both fades visible, ready to scroll. Up to
     * 3 users are packed toward the end with a 20 dp right margin and no fades. The row is rebuilt
     * from scratch each time, with one 40 dp avatar per user and 5 dp between them.
     */
    private void showLiveBar(List<Map<String, String>> items) {
        if (items.size() > 3) {
            liveBarFlex.setJustifyContent(JustifyContent.FLEX_START);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveBarFlex.getLayoutParams();
            liveBarFlex.setLayoutParams(params);
            params.rightMargin = CommonUtils.dip2px(getContext(), 0);
            liveBarLeft.setVisibility(View.VISIBLE);
            liveBarRight.setVisibility(View.VISIBLE);
        } else {
            liveBarFlex.setJustifyContent(JustifyContent.FLEX_END);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveBarFlex.getLayoutParams();
            params.rightMargin = CommonUtils.dip2px(getContext(), 20);
            liveBarFlex.setLayoutParams(params);
            liveBarLeft.setVisibility(View.GONE);
            liveBarRight.setVisibility(View.GONE);
        }
        liveBarFlex.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View view = View.inflate(getContext(), R.layout.item_live_bar, null);
            CircleImageView liveAvatar = view.findViewById(R.id.civ_avatar);
            TextView isFocus = view.findViewById(R.id.tv_is_focus);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getContext(), 40), CommonUtils.dip2px(getContext(), 40));
            if (i != 0) {
                params.leftMargin = CommonUtils.dip2px(getContext(), 5);
            }
            // The follow badge shows only when is_follow equals "1". An empty avatar URL skips
            // loading, so that avatar view keeps whatever the layout gives it.
            if (items.get(i).get("is_follow").equals("1")) {
                isFocus.setVisibility(View.VISIBLE);
            } else {
                isFocus.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(items.get(i).get("avatar"))) {
                com.bumptech.glide.Glide.with(getContext()).load(items.get(i).get("avatar")).crossFade().centerCrop().into(liveAvatar);
            }
            view.setLayoutParams(params);
            liveBarFlex.addView(view);
        }
    }
}
