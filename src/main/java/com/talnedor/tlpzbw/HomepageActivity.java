/*
 * Shows one member's profile page, either the signed-in user's own or someone else's, as a single
 * IRecyclerView whose header is the profile and whose rows are posts or replies. onCreate works
 * out uid and the referrer tag fromTag from the extras, a JSON payload or the data URI, then
 * initViews inflates and caches the header, sets up the list and calls fetchHomepage. The profile
 * callback picks bindSelfProfile or bindOthersProfile by isSelf, starts the first post page, and
 * then runs bindHeader, which also requests chat data and wires the follow, gift, reward and
 * bottom-button actions. Paging state sits in shared fields (lastPostId, lastReplyId, currentTab
 * and the adapters) that onLoadMore and the tab handlers read, and the follow flag, follower count
 * and media player are likewise shared between callbacks. The EventBus subscription and the update
 * broadcast receiver are set up in onCreate and removed in onDestroy.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.MVP.FansContributionList.View.FansRewardListActivity;
import com.talnedor.tlpzbw.MVP.liveGift.View.LiveGiftBottomActivity;
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftItem;
import com.talnedor.app.adapter.AccompanyMarkAdapter;
import com.talnedor.app.adapter.AccompanyOrderAdapter;
import com.talnedor.app.adapter.ImagePagerAdapter;
import com.talnedor.app.adapter.PostListAdapter;
import com.talnedor.app.adapter.ReplyAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.PartialList;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.RowHolder;
import com.talnedor.app.entity.LiveChannel;
import com.talnedor.app.entity.EntityHelper;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.NodeItem;
import com.talnedor.app.entity.Certification;
import com.talnedor.app.entity.Post;
import com.talnedor.app.entity.RewardRank;
import com.talnedor.app.entity.Result;
import com.talnedor.app.entity.UserProfile;
import com.talnedor.tlpzbw.fragement.HomeAudioActionDialog;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.talnedor.tlpzbw.view.FlowLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ufreedom.floatingview.Floating;
import com.ufreedom.floatingview.FloatingBuilder;
import com.ufreedom.floatingview.FloatingElement;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements both list listeners so the IRecyclerView set up in initRecycler calls back into this
 * activity; initRecycler turns refresh off, so in practice only onLoadMore is driven by the list.
 */
public class HomepageActivity extends BaseFragmentActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * The one list for the whole page: headerView is added as its header, and its adapter is
     * swapped between the post, reply and answer adapters as data loads and tabs change.
     */
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    /**
     * Inflated once in initViews with no parent and attached later through addHeaderView. Every
     * header widget field is looked up from it in bindHeaderViews, while the chat sections look
     * their widgets up from it on each bind.
     */
    View headerView;
    private ImageView ivAvatar;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_titleBG)
    ImageView ivTitleBG;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    private LinearLayout tabLayout;

    /**
     * The header widgets are found by hand in bindHeaderViews rather than by ButterKnife, because
     * ButterKnife.bind runs in onCreate before headerView has been inflated.
     */
    private TextView tvNickname;
    private TextView tvInfo;
    private TextView tvSign;
    private LinearLayout llAuthentication;
    private TextView tvAuthentication;
    private TextView tvEmpty;
    private LinearLayout llEmpty;
    private TextView tvFollowCnt;
    private TextView tvFollowerCnt;
    private View skillGrade;
    private TextView tvTarotExp;
    private TextView tvGradeTarot;
    private View rlGradeTarot;
    private View rlGradeDice;
    private TextView tvGradeDice;
    private TextView tvDiceExp;
    private View gradeLine;
    private TextView tvComplain;
    private View llMark;
    private FlowLayout flEvalute;
    private LinearLayout collectLayout;
    private TextView hintTitle;
    private TextView tvYears;
    private TextView tvCallMill;
    private ImageView ivCall;
    private ViewPager vpHead;
    private LinearLayout llNum;
    private TextView tvNumCurrent;
    private TextView tvNumTotal;
    private TextView tvMarkMore;
    private ImageView ivMarkMore;
    private RelativeLayout bannerLayout;
    private LinearLayout markMoreLayout;
    private FlowLayout flTarotGrade;
    private FlowLayout flDiceGrade;
    private CircleImageView avatarFore;
    @BindView(R.id.actionLayout)
    LinearLayout actionLayout;
    @BindView(R.id.editInfoBtn)
    TextView editInfoBtn;

    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Turned on in fetchHomepage when the official certification lists at least one skill, and
     * never set back to false in this class, so it stays on across refetches. bindHeader uses it
     * to show the certification block and bindSelfProfile to show the complaint entry.
     */
    private boolean hasSkills;
    /**
     * Whether the viewer follows this member: seeded from the profile in bindOthersProfile, set
     * true by a successful focusTo and false by unfollow. showActionMenu reads it to decide
     * whether the menu offers the unfollow item.
     */
    private boolean followed;
    /**
     * Filled together by bindSkills, one slot per skill in list order: tagKeys[i] holds the i-th
     * skill name and tagMaps.get(i) a one-entry map from that name to the skill's uri.
     */
    private String[] tagKeys;
    private List<Map<String, String>> tagMaps;
    /**
     * Running sum of the vertical deltas reported by the scroll listener, so 0 means the list is
     * at its top; the title bar fade in addScrollListener is computed from it.
     */
    private int scrollY;
    /**
     * Guards addScrollListener, which bindHeader calls on every profile fetch, so the scroll
     * listener is attached only once and scrollY is not counted twice.
     */
    private boolean scrollListenerAdded;
    /**
     * Created lazily by playVoice and reused for later taps; doFinish stops, releases and nulls
     * it, and onDestroy resets and releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Frame animation taken from ivCall each time playback starts; pausing, completion, errors and
     * IO failures stop it and rewind it to frame 0.
     */
    private AnimationDrawable animDrawable;
    private Button btnFocusTo;
    private RelativeLayout llCall;
    /**
     * Created on the first showTipOffDialog call and kept, together with its three child views
     * below, for reuse on later calls.
     */
    private Dialog tipOffDialog;
    private Button btnTipOff;
    private ImageView ivCloseTip;
    private EditText editTipOff;
    /**
     * Rebuilt by showActionMenu on each call; its item handlers and back-key listener dismiss it.
     */
    PopupWindow actionPopup;

    /**
     * Post paging cursor: empty means no page has been loaded yet. After a non-empty page it holds
     * the postId of that page's last row and is sent as the start of the next fetch by both
     * loadPosts and loadMorePosts.
     */
    String lastPostId = "";
    /**
     * Number of items asked for per page by the post, reply and answer requests.
     */
    private final int pageSize = 5;
    /**
     * Reply paging cursor; the value "0" means no replies page has loaded, and loadReplies shows
     * the empty view only in that state. Each non-empty page moves it to the title of its last
     * child.
     */
    String lastReplyId = "0";
    /**
     * Pronoun used in the other member's tab title and handed to the follow and follower list
     * screens; each profile fetch replaces the default with member.getPronoun().
     */
    private String herName = "她";
    /**
     * Page index for loadMyAnswers: reset to 0 before each request and incremented after a result
     * is applied.
     */
    private int myAnswerPage = 0;
    /**
     * Post adapter shared by loadPosts and loadMorePosts; each of them creates a new one when none
     * exists or when lastPostId is empty at the moment of the check.
     */
    PostListAdapter myPostAdapter;

    /**
     * Answer adapter created in MODE_HOMEPAGE by loadMyAnswers; handlePostCountUpdate changes
     * counts on it only after it exists.
     */
    PostListAdapter myReplyAdapter;
    /**
     * Reply adapter created on the first loadReplies result; the replies tab reattaches it instead
     * of fetching again once it exists.
     */
    ReplyAdapter replyAdapter;
    private TextView tvFollowMenu;
    /**
     * Local follower count, seeded from the profile in bindBasicInfo and changed by one on each
     * follow or unfollow result so the counter updates without a refetch.
     */
    private int followerCount = 0;
    /**
     * Request codes handled in onActivityResult. REQUEST_CHARGE_SCORE is the one both gift entry
     * points pass to startActivityForResult.
     */
    private static final int REQUEST_CODE_FORUM_DYNAMIC = 1;
    private static final int REQUEST_UPLOAD = 2;
    private static final int REQUEST_CHARGE_SCORE = 3;

    /**
     * Expand flags for the certification marks and the chat marks; true sets the matching
     * FlowLayout's max lines to 0 and rotates its arrow 180 degrees, false sets 3 lines and
     * rotation 0.
     */
    private boolean tagsExpanded = false;
    private boolean chatTagsExpanded = false;
    /**
     * Referrer tag appended to launched screens and URLs. onCreate sets it to "homepage", or
     * "homepageSelf" on the own page, optionally prefixed by an r value and an underscore; for
     * example r "push" on someone else's page gives "push_homepage".
     */
    private String fromTag = "homepage";

    private RelativeLayout llRank;
    private TextView tvRank;
    private RelativeLayout rlRankAvatar;
    /**
     * Glide manager tied to this activity for the avatar image; glideAvatarManager is a second one
     * made in showAvatarStack for the reward avatars, and onDestroy calls onDestroy on that second
     * manager.
     */
    private RequestManager glideManager;
    private RequestManager glideAvatarManager;
    /**
     * Selected tab, 0 for posts and 1 for replies, written only by switchTab; onLoadMore reads it
     * on the own page to pick which list to page.
     */
    private int currentTab = 0;
    /**
     * Created in onCreate right after initViews, which only starts the asynchronous profile
     * request, so it exists before the follow callbacks that call showFloatingText can run.
     */
    Floating floating;

    //打赏列表
    private TextView tvGiftHint;
    /**
     * Gift order section of the header, found and filled by bindChatGifts only when the chat
     * profile has orders.
     */
    private RelativeLayout llChatGift;
    private IRecyclerView rcvGift;
    private TextView tvGiftMore;
    private ImageView ivReward;
    /**
     * Reward rank title and the "people have tipped" counter filled in bindHeader.
     */
    private TextView tvRankTitle, tvRankNum;

    /**
     * Floats a new TextView carrying text from the anchor view through the shared Floating
     * instance. The vertical offset is the anchor's measured height, negated only for exactly
     * "+1"; the colour is red for any text starting with "+" and grey otherwise. For example "+1"
     * over a 48px counter gets offsetY -48 and red text, "-1" gets +48 and grey.
     */
    private void showFloatingText(String text, View view) {
        TextView mTextView = new TextView(this);
        mTextView.setText(text);
        int offsetY = text.equals("+1") ? -view.getMeasuredHeight() : view.getMeasuredHeight();
        mTextView.setTextColor(getResources().getColor(text.startsWith("+") ? R.color.red : R.color.grey_main));

        FloatingElement mFloatingView = new FloatingBuilder()
        .anchorView(view)
        .targetView(mTextView)
        .offsetY(offsetY)
        .floatingTransition(new com.ufreedom.floatingview.transition.TranslateFloatingTransition())
        .build();
        this.floating.startFloating(mFloatingView);
    }

    /**
     * Adds headerView only while the header container is empty, so repeated profile fetches don't
     * stack copies of the header, then loads the other member's posts.
     */
    private void showPosts() {
        if (recyclerView.getHeaderContainer().getChildCount() == 0) {
            recyclerView.addHeaderView(headerView);
        }
        loadPosts();
    }

    /**
     * Same header guard as showPosts, but pages the signed-in user's own posts through
     * loadMorePosts.
     */
    private void showMorePosts() {
        if (recyclerView.getHeaderContainer().getChildCount() == 0) {
            recyclerView.addHeaderView(headerView);
        }
        loadMorePosts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, which is why this
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_layout);
        // Fills every @BindView field; initViews and all later code use recyclerView, actionImg
        // and the other bound views, so this must run before them.
        ButterKnife.bind(this);
        glideManager = Glide.with(this);
        // Any exception thrown while registering is swallowed, so the page still opens, just
        // without onEvent deliveries.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }

        // getStringExtra gives null when the extra is missing; isSelf treats a null or empty uid
        // as the signed-in user's own page.
        uid = getIntent().getStringExtra("uid");
        if (isSelf()) {
            fromTag = "homepageSelf";
        }
        // Prefixes the tag with the r extra, for example r "search" on the own page gives
        // "search_homepageSelf".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            fromTag = getIntent().getStringExtra("r") + "_" + fromTag;
        }

        // A JSON payload, when present, takes over: fromTag is reset to "homepage" and rebuilt
        // from the JSON's uid and r, and only when the JSON has no r is the data URI's r query
        // parameter used instead.
        JSONObject obj = getIntentJson();
        if (obj != null) {
            fromTag = "homepage";
            // optString yields an empty string when the key is missing, which isSelf reads as the
            // own page.
            uid = obj.optString("uid");
            if (isSelf()) {
                fromTag = "homepageSelf";
            }
            if (!TextUtils.isEmpty(obj.optString("r"))) {
                fromTag = obj.optString("r") + "_" + fromTag;
            } else {
                Uri uri = getIntent().getData();
                if (uri != null && uri.getQueryParameter("r") != null) {
                    fromTag = uri.getQueryParameter("r") + "_" + fromTag;
                }
            }
        } else {
            // Without a JSON payload the URI's r is prepended on top of any prefix from the extra:
            // extra r "a" plus query r "b" turns "homepage" into "a_homepage" and then
            // "b_a_homepage".
            Uri uri = getIntent().getData();
            if (uri != null && uri.getQueryParameter("r") != null) {
                fromTag = uri.getQueryParameter("r") + "_" + fromTag;
            }
        }

        // initViews ends by starting the profile request, whose callbacks use the widgets cached
        // before it.
        initViews();
        floating = new Floating(this);

        // Every broadcast with this action refetches the profile through updateReceiver; the
        // matching unregister is in onDestroy.
        registerReceiver(updateReceiver, new IntentFilter("com.octinn.updateforuminfo"));
    }

    @OnClick
    public void doFinish() {
        if (isSelf()) {
            setResult(RESULT_OK);
        }
        // The player is released and the field nulled so that playVoice, if called again, builds a
        // new player instead of using a released one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (animDrawable != null) {
            animDrawable.stop();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so exit always goes through doFinish and its cleanup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh popup from pop_homepage_action_more holding a report item and, only when
     * followed is true, an unfollow item, then shows it under actionImg.
     */
    public void showActionMenu() {
        View view = View.inflate(this, R.layout.pop_homepage_action_more, null);
        actionPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionPopup.setOutsideTouchable(false);
        // Making the popup and its content view focusable lets the content view receive key
        // events, so the back key listener below can dismiss the popup.
        actionPopup.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the back key event unconsumed after dismissing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (actionPopup != null) {
                        actionPopup.dismiss();
                    }
                }
                return false;
            }
        });
        actionPopup.setBackgroundDrawable(new BitmapDrawable());
        // The report item opens the tip-off dialog, which itself may redirect to login, and then
        // closes the popup.
        view.findViewById(R.id.action).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                showTipOffDialog();
                actionPopup.dismiss();
            }
        });
        tvFollowMenu = (TextView) view.findViewById(R.id.follow);
        if (followed) {
            tvFollowMenu.setVisibility(View.VISIBLE);
            tvFollowMenu.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {VdsAgent.onClick(this, v);
                    // The follow button is shown again and the menu item hidden right away, before
                    // unfollow's server response arrives.
                    unfollow();
                    btnFocusTo.setVisibility(View.VISIBLE);
                    tvFollowMenu.setVisibility(View.GONE);
                    actionPopup.dismiss();
                }
            });
        } else {
            tvFollowMenu.setVisibility(View.GONE);
        }
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        } else {
            // On API level 24 exactly, the popup is placed with showAtLocation at actionImg's
            // on-screen left edge and just below its bottom, for example an icon at (900, 60) that
            // is 48px tall gives (900, 108); every other level uses showAsDropDown on actionImg.
            // Each show call is mirrored to VdsAgent.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                actionImg.getLocationOnScreen(location);
                int y = location[1];
                PopupWindow popupWindow = actionPopup;
                ImageView imageView = actionImg;
                int x = location[0];
                int height = y + actionImg.getHeight();
                popupWindow.showAtLocation(imageView, Gravity.NO_GRAVITY, x, height);
                VdsAgent.showAtLocation(popupWindow, imageView, Gravity.NO_GRAVITY, x, height);
            } else {
                PopupWindow popupWindow = actionPopup;
                ImageView imageView = actionImg;
                popupWindow.showAsDropDown(imageView, 0, 0);
                VdsAgent.showAsDropDown(popupWindow, imageView, 0, 0);
            }
        }
    }

    /**
     * Refetches the whole profile whenever the forum-info update broadcast arrives, after
     * reporting the receipt to VdsAgent.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                    VdsAgent.onBroadcastReceiver(this, context, intent);
            fetchHomepage();
        }
    };

    @BindView(R.id.iv_action)
    ImageView actionImg;

    /**
     * Owner of the page as a string. It is an empty string or null for the own page until
     * bindHeader, for members with the "chat" identity, replaces it with the account uid.
     */
    String uid = "";

    /**
     * Order matters: headerView must exist before bindHeaderViews reads its children, and the list
     * must be configured before the profile callback adds the header and adapters.
     */
    private void initViews() {
        setTitle("");
        headerView = getLayoutInflater().inflate(R.layout.homepage_header_new, null);
        bindHeaderViews();
        initRecycler();
        loadHomepage();
    }

    /**
     * Vertical list with an 80dp custom refresh header; refresh is turned off and load-more on, so
     * reaching the end of the list calls onLoadMore. The item animator is removed so adapter swaps
     * and appends are not animated.
     */
    private void initRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);

        FavouriteRefreshHeaderView mRefreshHeaderView = new FavouriteRefreshHeaderView(this);
        mRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80f)));
        recyclerView.setRefreshHeaderView(mRefreshHeaderView);

        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Caches all header widgets once; every bind method relies on these fields being set.
     */
    private void bindHeaderViews() {
        ivAvatar = (ImageView) headerView.findViewById(R.id.avatar);
        tvNickname = (TextView) headerView.findViewById(R.id.nickname);
        tvInfo = (TextView) headerView.findViewById(R.id.info);
        tvSign = (TextView) headerView.findViewById(R.id.sign);
        tvFollowCnt = (TextView) headerView.findViewById(R.id.followCnt);
        tvEmpty = (TextView) headerView.findViewById(R.id.tv_empty);
        llAuthentication = (LinearLayout) headerView.findViewById(R.id.ll_authentication);
        tvAuthentication = (TextView) headerView.findViewById(R.id.tv_authentication);
        skillGrade = headerView.findViewById(R.id.skill_grade);
        tvGradeTarot = (TextView) headerView.findViewById(R.id.tv_grade_tarot);
        tvTarotExp = (TextView) headerView.findViewById(R.id.tv_tarot_exp);
        tvGradeDice = (TextView) headerView.findViewById(R.id.tv_grade_dice);
        tvDiceExp = (TextView) headerView.findViewById(R.id.tv_dice_exp);
        rlGradeTarot = headerView.findViewById(R.id.rl_grade_tarot);
        gradeLine = headerView.findViewById(R.id.grade_line);
        rlGradeDice = headerView.findViewById(R.id.rl_grade_dice);
        tvComplain = (TextView) headerView.findViewById(R.id.tv_complain);
        llMark = headerView.findViewById(R.id.ll_mark);
        flEvalute = (FlowLayout) headerView.findViewById(R.id.fl_evalute);
        collectLayout = (LinearLayout) headerView.findViewById(R.id.collectLayout);
        hintTitle = (TextView) headerView.findViewById(R.id.hintTitle);
        tabLayout = (LinearLayout) headerView.findViewById(R.id.tabLayout);
        llEmpty = (LinearLayout) headerView.findViewById(R.id.ll_empty);
        btnFocusTo = (Button) headerView.findViewById(R.id.btn_focus_to);
        tvYears = (TextView) headerView.findViewById(R.id.tv_years);
        llCall = (RelativeLayout) headerView.findViewById(R.id.ll_call);
        tvCallMill = (TextView) headerView.findViewById(R.id.tv_call_mill);
        ivCall = (ImageView) headerView.findViewById(R.id.iv_call);
        vpHead = (ViewPager) headerView.findViewById(R.id.vp_head);
        llNum = (LinearLayout) headerView.findViewById(R.id.ll_num);
        tvNumCurrent = (TextView) headerView.findViewById(R.id.tv_num_current);
        tvNumTotal = (TextView) headerView.findViewById(R.id.tv_num_total);
        tvMarkMore = (TextView) headerView.findViewById(R.id.tv_mark_more);
        ivMarkMore = (ImageView) headerView.findViewById(R.id.iv_mark_more);
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.bannerLayout);
        markMoreLayout = (LinearLayout) headerView.findViewById(R.id.markMoreLayout);
        flTarotGrade = (FlowLayout) headerView.findViewById(R.id.rl_tarot_grade);
        flDiceGrade = (FlowLayout) headerView.findViewById(R.id.rl_dice_grade);
        avatarFore = (CircleImageView) headerView.findViewById(R.id.avatar_fore);
        tvRank = (TextView) headerView.findViewById(R.id.tv_rank);
        llRank = (RelativeLayout) headerView.findViewById(R.id.ll_rank);
        ivReward = (ImageView) headerView.findViewById(R.id.iv_reward);
        tvRankTitle = (TextView) headerView.findViewById(R.id.tv_rank_title);
        tvRankNum = (TextView) headerView.findViewById(R.id.tv_rank_num);
        rlRankAvatar = (RelativeLayout) headerView.findViewById(R.id.rl_rank_avatar);

        // Makes the photo banner square by giving it the screen width as height, for example
        // 1080px wide gives a 1080px tall banner.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        rp.height = CommonUtils.getScreenWidth(this);
        bannerLayout.setLayoutParams(rp);
    }

    private void loadHomepage() {
        fetchHomepage();
    }

    /**
     * True when no uid was given or it equals the account uid compared as strings: account 42 with
     * uid "42" is the own page, while uid "042" counts as someone else.
     */
    private boolean isSelf() {
        String myUid = "" + MyApplication.getInstance().getAccount().getUid();
        return StringUtils.isEmpty(uid) || uid.equals(myUid);
    }

    @Subscribe
    public void onEvent(ParamRequest request) {
        if (EntityHelper.nameEquals(request, "updatepost")) {
            loadHomepage();
        } else if (EntityHelper.nameEquals(request, "POST_COUNT_UPDATE")) {
            try {
                JSONObject post = request.getJson();
                handlePostCountUpdate(post);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing for null JSON or before loadMyAnswers has created myReplyAdapter. A method of
     * "add" increments and any other value, including a missing one, decrements the count for
     * postId, with type falling back to Post.SORT_TIME when absent.
     */
    public void handlePostCountUpdate(JSONObject json) {
        if (json == null) {
            return;
        }
        if (myReplyAdapter != null) {
            if ("add".equals(json.optString("method"))) {
                myReplyAdapter.increaseCount(json.optInt("type", Post.SORT_TIME), json.optString("postId"));
            } else {
                myReplyAdapter.decreaseCount(json.optInt("type", Post.SORT_TIME), json.optString("postId"));
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (isSelf()) {
            if (currentTab == 0) {
                loadMorePosts();
            } else {
                loadReplies();
            }
        } else {
            loadPosts();
        }
    }

    @OnClick
    public void gotoEdit() {
        Intent intent = new Intent(HomepageActivity.this, ForumEditorActivity.class);
        startActivity(intent);
    }

    /**
     * Requests the profile with the intent's r extra as reference while a progress dialog shows.
     * The result is dropped if the activity is finishing or the member is null; otherwise the own
     * or other profile is bound, the first post page requested, and bindHeader run last. It runs
     * at start, on the update broadcast, on "updatepost" events and on REQUEST_CODE_FORUM_DYNAMIC
     * results.
     */
    private void fetchHomepage() {
        String r = getIntent().getStringExtra("r");
        BirthdayApi.fetchProfileWithReference(uid, r, new ResultCallback<MemberInfo>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, final MemberInfo member) {
                dismissProgressDialog();
                if (isFinishing() || member == null) {
                    return;
                }

                // Only a certification that has at least one skill turns hasSkills on.
                if (member.getOfficialCertification() != null && member.getOfficialCertification().getSkills().size() > 0) {
                    hasSkills = true;
                }
                herName = member.getPronoun();
                if (isSelf()) {
                    bindSelfProfile(member);
                    showMorePosts();
                } else {
                    bindOthersProfile(member);
                    showPosts();
                }
                // Runs after the self/other binding so its shared settings, such as the call row
                // visibility and the tab styling that reads herName, come last.
                bindHeader(member);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Binds what both kinds of page share: certification block, basic info, photos, chat sections
     * for members with the "chat" identity, audio length, title bar fade, tab styling, bottom
     * buttons and the reward rank.
     */
    private void bindHeader(final MemberInfo member) {
        if (hasSkills) {
            if (member.getOfficialCertification() != null) {
                llAuthentication.setVisibility(View.VISIBLE);
                tvAuthentication.setText(member.getOfficialCertification().getDescription());
                bindSkills(member);
                bindTags(member);
            }
        } else {
            llAuthentication.setVisibility(View.GONE);
        }

        bindBasicInfo(member);
        bindPhotos(member);
        // On the own page uid is replaced by the account uid before the chat request, so this call
        // and later ones that read uid get a concrete id instead of an empty one.
        if (member.getIdentities().contains("chat")) {
            if (isSelf()) {
                uid = "" + MyApplication.getInstance().getAccount().getUid();
            }
            loadChatInfo(uid);
        }
        // Because this runs after the self/other binding, it decides the call row's final
        // visibility: a duration of 0 hides it even when audioSet is 1, and 15 shows the label
        // "15s".
        if (member.getAudio() != null && member.getAudio().getDuration() > 0) {
            llCall.setVisibility(View.VISIBLE);
            tvCallMill.setText(member.getAudio().getDuration() + "s");
        } else {
            llCall.setVisibility(View.GONE);
        }
        addScrollListener();

        // Restyles the tabs for the current tab, so a refetch keeps whichever tab was selected.
        switchTab(currentTab, tabLayout);
        // One button fills only the right slot and two buttons fill left and right in list order;
        // other non-zero counts show the bar but leave both slots as they were. No buttons hides
        // the bar.
        if (member.getBottomButtons() != null && member.getBottomButtons().size() > 0) {
            int size = member.getBottomButtons().size();
            actionLayout.setVisibility(View.VISIBLE);
            if (size == 1) {
                tvLeft.setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(member.getBottomButtons().get(0).getName());
                tvRight.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {VdsAgent.onClick(this, v);
                        // Each tap reads the button's uri from the member captured at bind time
                        // and opens it with fromTag as referrer.
                        openUrl(member.getBottomButtons().get(0).getUri());
                    }
                });
            } else if (size == 2) {
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setText(member.getBottomButtons().get(0).getName());
                tvRight.setText(member.getBottomButtons().get(1).getName());
                tvLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {VdsAgent.onClick(this, v);
                        openUrl(member.getBottomButtons().get(0).getUri());
                    }
                });

                tvRight.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {VdsAgent.onClick(this, v);
                        openUrl(member.getBottomButtons().get(1).getUri());
                    }
                });
            }
        } else {
            actionLayout.setVisibility(View.GONE);
        }

        // Shows the tip count, for example 12 gives "12人已打赏", and opens the gift sheet from
        // tvRank, replacing any click handler bindOthersProfile put there. Without a reward rank
        // the rank row keeps its existing visibility.
        if (member.getRewardRank() != null) {
            llRank.setVisibility(View.VISIBLE);
            tvRankNum.setText(member.getRewardRank().getRewardCount() + "人已打赏");
            tvRank.setOnClickListener(this::openLiveGiftPage);
            showAvatarStack(member.getRewardRank());
        }
    }

    /**
     * Opens the gift sheet for this member for a REQUEST_CHARGE_SCORE result. Inside a live room
     * the stored live entity is reused; when none is stored or its broadcaster uid is 0, a new
     * LiveChannel with this member's uid as broadcaster is sent. An empty uid returns early, and
     * the fallback needs uid to parse as an int.
     */
    final void openLiveGiftPage(View v) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("r", fromTag);
        LiveChannel entity = new LiveChannel();
        MyApplication.getInstance();
        if (MyApplication.inLiveRoom) {
            entity = AppPrefs.getLiveEntity();
        }
        if (entity == null || entity.getBroadcasterUid() == 0) {
            entity = new LiveChannel();
            entity.setBroadcasterUid(Integer.parseInt(uid));
        }
        intent.putExtra("liveEntity", entity);
        startActivityForResult(intent, REQUEST_CHARGE_SCORE);
    }


    /**
     * Ignores an empty url; otherwise appends fromTag as referrer and lets CommonUtils handle the
     * link.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.handleUrl(this, CommonUtils.appendReferrer(url, fromTag));
    }

    /**
     * Adds at most four 35dp circular avatars, each shifted 25dp right of the last so neighbours
     * overlap by 10dp: indexes 0 to 3 sit at 0, 25, 50 and 75dp. New views are appended to
     * rlRankAvatar without clearing it, and the rank row then opens the fans reward list.
     */
    private void showAvatarStack(RewardRank rewardRank) {
        if (rewardRank.getFansAvatar() == null || isFinishing()) {
            return;
        }
        glideAvatarManager = Glide.with(this);
        for (int i = 0; i < rewardRank.getFansAvatar().size(); i++) {
            // at most four avatars are stacked
            if (i == 4) {
                break;
            }
            CircleImageView imageView = new CircleImageView(HomepageActivity.this);
            // Adding the view first makes the RelativeLayout give it default
            // RelativeLayout.LayoutParams, so the cast and edits below have params to work on.
            rlRankAvatar.addView(imageView);
            imageView.setBackground(ContextCompat.getDrawable(HomepageActivity.this, R.drawable.default_avator));

            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            rp.width = CommonUtils.dipToPx(this, 35);
            rp.height = CommonUtils.dipToPx(this, 35);
            rp.leftMargin = CommonUtils.dipToPx(this, 25) * i;
            glideAvatarManager.load(rewardRank.getFansAvatar().get(i)).centerCrop().crossFade().into(imageView);
        }
        llRank.setOnClickListener(this::openFansRewards);
    }

    /**
     * Sends the page's uid to the fans reward list, falling back to the account uid when uid is
     * empty.
     */
    final void openFansRewards(View view) {
        Intent intent = new Intent(this, FansRewardListActivity.class);
        intent.putExtra("uid", TextUtils.isEmpty(uid) ? "" + MyApplication.getInstance().getAccount().getUid() : uid);
        startActivity(intent);

    }

    /**
     * Sets up the page for viewing someone else: hides complaints, collection, tabs and edit;
     * shows the follow button, the more-actions menu and a post title chosen by gender, where 1
     * gets one pronoun and any other value the other. The voice button and the gift entry are then
     * configured, the latter only when the member has at least one identity.
     */
    private void bindOthersProfile(MemberInfo member) {
        tvComplain.setVisibility(View.GONE);

        collectLayout.setVisibility(View.GONE);
        if (member.getGender() == 1) {
            hintTitle.setText("他的帖子");
        } else {
            hintTitle.setText("她的帖子");
        }
        hintTitle.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);

        editInfoBtn.setVisibility(View.GONE);
        btnFocusTo.setVisibility(View.VISIBLE);
        actionImg.setVisibility(View.VISIBLE);
        // Stored before the menu handler is set so showActionMenu reads the fetched state.
        followed = member.isFollowed();
        actionImg.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                showActionMenu();
            }
        });

        bindFocusButton(member);
        tvEmpty.setText("暂无发帖记录");
        setupVoiceButton(member);
        if (member.getIdentities().size() > 0) {
            tvRank.setVisibility(View.VISIBLE);
            tvRank.setOnClickListener(this::openLiveGiftAlt);
        } else {
            tvRank.setVisibility(View.GONE);
        }
    }

    /**
     * Same launch as openLiveGiftPage but without the empty-uid early return, so the fallback
     * LiveChannel needs uid to parse as an int.
     */
    final void openLiveGiftAlt(View v) {
        Intent intent = new Intent(this, LiveGiftBottomActivity.class);
        intent.putExtra("r", fromTag);
        LiveChannel entity = new LiveChannel();
        MyApplication.getInstance();
        if (MyApplication.inLiveRoom) {
            entity = AppPrefs.getLiveEntity();
        }
        if (entity == null || entity.getBroadcasterUid() == 0) {
            entity = new LiveChannel();
            entity.setBroadcasterUid(Integer.parseInt(uid));
        }
        intent.putExtra("liveEntity", entity);
        startActivityForResult(intent, REQUEST_CHARGE_SCORE);
    }

    /**
     * Sets up the own page: hides follow and more actions, shows edit, wires the post and reply
     * tabs, shows the complaint entry only when hasSkills is set, and installs the audio action
     * dialog on the call row.
     */
    private void bindSelfProfile(final MemberInfo member) {
        btnFocusTo.setVisibility(View.GONE);
        editInfoBtn.setVisibility(View.VISIBLE);
        actionImg.setVisibility(View.GONE);
        bindTabs(member);
        if (hasSkills) {
            tvComplain.setVisibility(View.VISIBLE);
            tvComplain.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {VdsAgent.onClick(this, v);
                    Intent intent = new Intent(HomepageActivity.this, MyComplainActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            tvComplain.setVisibility(View.GONE);
        }

        tvEmpty.setText("暂无发帖记录");
        bindTabs(member);
        setupAudioAction(member);
    }

    /**
     * Fades the title bar in over the first 260dp of scrolling with alpha scrollY / target: at 3x
     * density target is 780px, so scrollY 390 gives alpha 0.5. At exactly 0 the gradient
     * background returns, and from the target onward the bar is opaque white with icons and edit
     * text tinted dark_light.
     */
    private void addScrollListener() {
        if (scrollListenerAdded) {
            return;
        }
        scrollListenerAdded = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                int target = CommonUtils.dipToPx(HomepageActivity.this, 260);
                if (scrollY == 0) {
                    ivTitleBG.setAlpha(1f);
                    ivTitleBG.setBackgroundResource(R.drawable.shape_black_gradual);
                } else if (scrollY < target) {
                    // Boxing both sides as Float forces a floating-point division; plain int
                    // division would give 0 until the target is reached.
                    ivTitleBG.setAlpha(new Float(scrollY) / new Float(target));
                    ivTitleBG.setBackgroundColor(getResources().getColor(R.color.white));
                    ivBack.setImageResource(R.drawable.icon_back_white);
                    if (actionImg != null) {
                        actionImg.setImageResource(R.drawable.icon_numerology_more);
                    }

                    if (editInfoBtn != null) {
                        editInfoBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    ivTitleBG.setAlpha(1f);
                    ivTitleBG.setBackgroundColor(getResources().getColor(R.color.white));
                    // Past the target the back and more icons are replaced by tinted copies so
                    // they stay visible on the white bar.
                    ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(HomepageActivity.this, R.drawable.icon_back_white, getResources().getColor(R.color.dark_light)));
                    if (actionImg != null) {
                        actionImg.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(HomepageActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.dark_light)));
                    }
                    if (editInfoBtn != null) {
                        editInfoBtn.setTextColor(getResources().getColor(R.color.dark_light));
                    }
                }
            }
        });
    }

    private void setupAudioAction(final MemberInfo member) {
        // Audio is offered on your own page when audioSet is 1. The dialog gets the current play
        // state so it can present play or pause.
        if (member.getAudioSet() == 1) {
            llCall.setVisibility(View.VISIBLE);
            llCall.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {VdsAgent.onClick(this, v);
                    // The dialog gets the current playing state, and its play callback goes
                    // through playVoice, so the same action can either start or pause the audio.
                    HomeAudioActionDialog.newInstance(mediaPlayer == null ? false : mediaPlayer.isPlaying(), new HomeAudioActionDialog.OnPlayListener() {
                        @Override
                        public void onPlay() {
                            playVoice(member);
                        }
                    }).show(HomepageActivity.this.getSupportFragmentManager());
                }
            });
            avatarFore.setVisibility(View.VISIBLE);
        } else {
            llCall.setVisibility(View.GONE);
            avatarFore.setVisibility(View.GONE);
        }
    }

    /**
     * On someone else's page the call row appears only when audioSet is 1 and audio exists, and
     * each tap toggles playback directly without a dialog.
     */
    private void setupVoiceButton(final MemberInfo member) {
        if (member.getAudioSet() == 1 && member.getAudio() != null) {
            llCall.setVisibility(View.VISIBLE);
            avatarFore.setVisibility(View.VISIBLE);
            llCall.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {VdsAgent.onClick(this, v);
                    playVoice(member);
                }
            });
        } else {
            llCall.setVisibility(View.GONE);
            avatarFore.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles playback of the member's voice. Playing pauses and stores the position in the audio
     * object; not playing with a stored position above 0 seeks there, starts and clears it;
     * otherwise the player is reset and the url prepared asynchronously, starting once ready. For
     * example pausing at 3200ms stores 3200, and the next tap resumes from 3200 and resets the
     * stored value to 0.
     */
    private void playVoice(final MemberInfo member) {
        if (member.getAudio() == null) {
            Toast toast = Toast.makeText(this, "当前语音为空", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        // Reported on every tap that has audio, including taps that pause.
        recordVisit();
        // Listeners are attached only when the player is created, so they stay in place across
        // resets and later plays.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animDrawable.stop();
                    animDrawable.selectDrawable(0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false from onError makes MediaPlayer also call the completion
                    // listener, which stops and rewinds the animation again.
                    Toast toast = Toast.makeText(HomepageActivity.this, "what:" + what + "|extra:" + extra, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    animDrawable.stop();
                    animDrawable.selectDrawable(0);
                    return false;
                }
            });
        }

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                member.getAudio().setPosition(mediaPlayer.getCurrentPosition());
                animDrawable.stop();
                animDrawable.selectDrawable(0);
            } else {
                if (member.getAudio().getPosition() > 0) {
                    mediaPlayer.seekTo(member.getAudio().getPosition());
                    mediaPlayer.start();
                    member.getAudio().setPosition(0);
                } else {
                    // setDataSource is only valid in the idle state, which reset returns the
                    // player to, whether it was freshly built, completed or used before.
                    mediaPlayer.reset();
                    if (TextUtils.isEmpty(member.getAudio().getUrl())) {
                        Toast toast = Toast.makeText(this, "音频错误", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    mediaPlayer.setDataSource(member.getAudio().getUrl());
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                }
                // The animation starts for both the resume and the fresh-start paths, but not for
                // the pause path or the early returns above.
                ivCall.setImageResource(R.drawable.anim_chat_play_audio);
                animDrawable = (AnimationDrawable) ivCall.getDrawable();
                animDrawable.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (animDrawable != null) {
                animDrawable.stop();
                animDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * Tells the server that another member's audio was listened to; nothing is sent for an empty
     * uid or for the viewer's own uid, and the outcome is ignored.
     */
    private void recordVisit() {
        String partnerUid = uid;
        if (TextUtils.isEmpty(partnerUid)) {
            return;
        }

        String myUid = "" + MyApplication.getInstance().getAccount().getUid();
        if (partnerUid.equals(myUid)) {
            return;
        }
        BirthdayApi.getListenAudio(partnerUid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest obj) {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Shows the rating section of the chat profile: a more link when its name is set, the marks
     * list when marks exist, and the percent text with a leading space, so "98%" becomes " 98%".
     * The marks adapter is kept in percentAdapter for onActivityResult.
     */
    private void bindChatPercent(final Result res) {
        if (res == null) {
            return;
        }
        RelativeLayout llChatPercent = (RelativeLayout) headerView.findViewById(R.id.ll_chat_percent);
        TextView tvPercentHint = (TextView) headerView.findViewById(R.id.tv_percent_hint);
        TextView tvPercent = (TextView) headerView.findViewById(R.id.tv_percent);
        IRecyclerView rcvPercent = (IRecyclerView) headerView.findViewById(R.id.rcv_percent);
        TextView tvMore = (TextView) headerView.findViewById(R.id.tv_percent_more);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rcvPercent.setLayoutManager(llm);

        rcvPercent.setLoadMoreEnabled(false);
        rcvPercent.setRefreshEnabled(false);
        if (res.getSection() != null && res.getSection().getMoreLink() != null && !TextUtils.isEmpty(res.getSection().getMoreLink().getName())) {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setText(res.getSection().getMoreLink().getName());
            tvMore.setOnClickListener(v -> openPercentMore(res, v));
        } else {
            tvMore.setVisibility(View.GONE);
        }

        if (res.getSection() != null && res.getSection().getMarks() != null) {
            llChatPercent.setVisibility(View.VISIBLE);
            percentAdapter = new AccompanyMarkAdapter(this, res.getSection().getMarks());
            rcvPercent.setIAdapter(percentAdapter);
        }
        if (res.getSection() != null && !TextUtils.isEmpty(res.getSection().getPercent())) {
            tvPercent.setText(" " + res.getSection().getPercent());
        }
    }

    /**
     * The more link's role value is what gets handed to CommonUtils as the link to open.
     */
    final void openPercentMore(Result res, View v) {
        CommonUtils.handleUrl(this, res.getSection().getMoreLink().getRole());
    }

    private AccompanyMarkAdapter percentAdapter;

    /**
     * Fetches the chat profile for the given uid; the tags, percent and gift sections are bound
     * only when the result has at least one item, so an empty result leaves them as they were.
     * Errors are ignored.
     */
    private void loadChatInfo(String targetUid) {
        BirthdayApi.getChatProfile(targetUid, new ResultCallback<Result>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, Result res) {

                if (isFinishing()) {
                    return;
                }

                if (res != null && res.getItems() != null && res.getItems().size() > 0) {
                    bindChatTags(res);
                    bindChatPercent(res);
                    bindChatGifts(res);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * Returns early unless the chat detail has at least one order; otherwise shows the gift
     * section with its order list and, when the more link has a name, a link opened through
     * openGiftMore.
     */
    private void bindChatGifts(final Result res) {
        if (res.getDetail() == null || res.getDetail().getOrders() == null || res.getDetail().getOrders().size() == 0 || headerView == null) {
            return;
        }
        llChatGift = (RelativeLayout) headerView.findViewById(R.id.ll_chat_gift);
        llChatGift.setVisibility(View.VISIBLE);
        tvGiftHint = (TextView) headerView.findViewById(R.id.tv_gift_hint);
        rcvGift = (IRecyclerView) headerView.findViewById(R.id.rcv_gift);
        tvGiftMore = (TextView) headerView.findViewById(R.id.tv_gift_more);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rcvGift.setLayoutManager(llm);

        rcvGift.setLoadMoreEnabled(false);
        rcvGift.setRefreshEnabled(false);
        if (res.getDetail() != null && res.getDetail().getMoreLink() != null && !TextUtils.isEmpty(res.getDetail().getMoreLink().getName())) {
            tvGiftMore.setVisibility(View.VISIBLE);
            tvGiftMore.setText(res.getDetail().getMoreLink().getName());
            tvGiftMore.setOnClickListener(v -> openGiftMore(res, v));
        } else {
            tvGiftMore.setVisibility(View.GONE);
        }

        if (res.getDetail() != null && res.getDetail().getOrders() != null) {
            AccompanyOrderAdapter adapter = new AccompanyOrderAdapter(this, res.getDetail().getOrders());
            rcvGift.setIAdapter(adapter);
        }
    }

    final void openGiftMore(Result res, View v) {
        CommonUtils.handleUrl(this, res.getDetail().getMoreLink().getRole());
    }

    /**
     * Pager pages are the avatar first and then the backgrounds, so the total reads backgrounds
     * plus one: three backgrounds show "/4". The counter is hidden when backgroundsSet is 0, and
     * the total text is left as it was when backgrounds are null.
     */
    private void bindPhotos(final MemberInfo member) {
        if (member.getBackgroundsSet() == 0) {
            tvNumTotal.setVisibility(View.GONE);
            tvNumCurrent.setVisibility(View.GONE);
        } else {
            tvNumTotal.setVisibility(View.VISIBLE);
            tvNumCurrent.setVisibility(View.VISIBLE);
            if (member.getBackgrounds() != null) {
                tvNumTotal.setText("/" + (member.getBackgrounds().size() + 1));
            }
        }

        List<String> temp = new ArrayList<>();
        temp.add(member.getAvatar());
        if (member.getBackgrounds() != null) {
            temp.addAll(member.getBackgrounds());
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, temp);

        vpHead.setAdapter(adapter);
        vpHead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are 0-based and shown 1-based, so position 2 displays "3".
                tvNumCurrent.setText((position + 1) + "");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindFocusButton(final MemberInfo member) {
        // A followed member gets no follow button, though the click handler is still attached.
        if (member.isFollowed()) {
            btnFocusTo.setVisibility(View.GONE);
        } else {
            btnFocusTo.setVisibility(View.VISIBLE);
            btnFocusTo.setText(getResources().getString(R.string.forum_homepage_bottom_focusto));
        }
        // The click picks its action by comparing the button's current label with the two string
        // resources: the follow label calls focusTo, the unfollow label calls unfollow, and any
        // other text does nothing.
        btnFocusTo.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                if (btnFocusTo.getText().equals(getResources().getString(R.string.forum_homepage_bottom_focusto))) {
                    focusTo(btnFocusTo);
                } else if (btnFocusTo.getText().equals(getResources().getString(R.string.forum_homepage_bottom_unfocusto))) {
                    unfollow();
                }
            }
        });
    }

    /**
     * Wires the own page's two tabs. The posts tab reattaches the cached post adapter and fetches
     * the next page from the current cursor; the replies tab reattaches the cached reply adapter,
     * or loads the first replies page when none exists yet.
     */
    private void bindTabs(final MemberInfo member) {
        hintTitle.setVisibility(View.GONE);
        View layoutFollowTab = tabLayout
                .findViewById(R.id.tabMyPostLayout);
        layoutFollowTab.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {VdsAgent.onClick(this, view);

                tvEmpty.setText("暂无发帖记录");
                switchTab(0, tabLayout);
                if (myPostAdapter != null) {
                    recyclerView.setIAdapter(myPostAdapter);
                }
                // Continues from lastPostId rather than starting over, so returning to the posts
                // tab appends the following page.
                loadMorePosts();
            }
        });

        View layoutFansTab = tabLayout
                .findViewById(R.id.tabMyReplyLayout);
        layoutFansTab.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {VdsAgent.onClick(this, view);
                tvEmpty.setText("暂无回复记录");

                switchTab(1, tabLayout);
                if (replyAdapter != null) {
                    recyclerView.setIAdapter(replyAdapter);
                } else {
                    loadReplies();
                }
            }
        });
    }

    /**
     * One pass over the certification skills records each name and uri, then shows grade rows by
     * name: the first case fills the tarot row only with non-null values, while the other two
     * names both fill the dice row and its separator unconditionally. Skill names must be
     * non-null, since a String switch throws on null.
     */
    private void bindSkills(MemberInfo member) {
        tagMaps = new ArrayList<>();
        List<Certification.Skill> skills = member.getOfficialCertification().getSkills();
        tagKeys = new String[skills.size()];
        skillGrade.setVisibility(View.VISIBLE);
        for (int i = 0; i < skills.size(); i++) {
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put(skills.get(i).getName(), skills.get(i).getUri());
            tagKeys[i] = skills.get(i).getName();
            tagMaps.add(tempMap);
            switch (skills.get(i).getName()) {
                case "塔罗":
                    rlGradeTarot.setVisibility(View.VISIBLE);
                    if (skills.get(i).getLevelName() != null) {
                        tvGradeTarot.setText(skills.get(i).getLevelName());
                    }
                    if (skills.get(i).getExp() != null) {
                        tvTarotExp.setText(skills.get(i).getExp());
                    }
                    break;
                case "骰子":
                    rlGradeDice.setVisibility(View.VISIBLE);
                    gradeLine.setVisibility(View.VISIBLE);
                    tvGradeDice.setText(skills.get(i).getLevelName());
                    tvDiceExp.setText(skills.get(i).getExp());
                    break;
                case "色子":
                    rlGradeDice.setVisibility(View.VISIBLE);
                    gradeLine.setVisibility(View.VISIBLE);
                    tvGradeDice.setText(skills.get(i).getLevelName());
                    tvDiceExp.setText(skills.get(i).getExp());
                    break;
            }
        }
    }

    /**
     * Rebuilds the certification mark chips as "keyword count", for example "kind 5", in a
     * FlowLayout limited to 3 lines when collapsed. The more row appears once the layout reports
     * reaching or exceeding its limit, and tapping it flips tagsExpanded and rebinds everything.
     */
    private void bindTags(final MemberInfo member) {
        final List<Certification.Mark> marks = member.getOfficialCertification().getMarks();
        ivMarkMore.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.icon_lucky_arrow, getResources().getColor(R.color.grey_main)));
        markMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                tagsExpanded = !tagsExpanded;
                if (tagsExpanded) {
                    ivMarkMore.setRotation(180);
                    flEvalute.setMaxLines(0);
                } else {
                    ivMarkMore.setRotation(0);
                    flEvalute.setMaxLines(3);
                }
                bindTags(member);
            }
        });
        flEvalute.setLayoutListener(new FlowLayout.LayoutListener() {
            @Override
            public void onReachMaxLines(int height, View child) {
                markMoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExceedMaxLines(int height, View child) {
                markMoreLayout.setVisibility(View.VISIBLE);
            }
        });
        // With no marks the old chips and the mark section's visibility are left untouched.
        if (marks != null && marks.size() > 0) {
            llMark.setVisibility(View.VISIBLE);
            flEvalute.removeAllViews();
            for (int j = 0; j < marks.size(); j++) {
                TextView tvMark = new TextView(this);
                tvMark.setBackground(getResources().getDrawable(R.drawable.shape_ring_gray_white));
                tvMark.setTextColor(getResources().getColor(R.color.dark_light));
                tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvMark.setPadding(CommonUtils.dipToPx(this, 10), CommonUtils.dipToPx(this, 3), CommonUtils.dipToPx(this, 10), CommonUtils.dipToPx(this, 3));
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.rightMargin = CommonUtils.dipToPx(this, 10);
                lp1.bottomMargin = CommonUtils.dipToPx(this, 10);
                tvMark.setLayoutParams(lp1);
                tvMark.setText(marks.get(j).getKeyword() + " " + marks.get(j).getCount());
                flEvalute.addView(tvMark);
            }
        }
    }

    /**
     * Same pattern as bindTags for the chat marks, with larger padding and margins and chips built
     * from each item's content and count. The section is always shown because loadChatInfo calls
     * this only when items are non-empty.
     */
    private void bindChatTags(final Result res) {
        RelativeLayout llChatMark = (RelativeLayout) headerView.findViewById(R.id.ll_chat_mark);
        final FlowLayout flChatEvalute = (FlowLayout) headerView.findViewById(R.id.fl_chat_evalute);
        TextView tvMore = (TextView) headerView.findViewById(R.id.tv_chat_more);
        final LinearLayout chatMoreLayout = (LinearLayout) headerView.findViewById(R.id.chatMoreLayout);
        final ImageView ivChatMore = (ImageView) headerView.findViewById(R.id.iv_chat_more);

        ivChatMore.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.icon_lucky_arrow, getResources().getColor(R.color.grey_main)));
        llChatMark.setVisibility(View.VISIBLE);
        flChatEvalute.setLayoutListener(new FlowLayout.LayoutListener() {
            @Override
            public void onReachMaxLines(int height, View child) {
                chatMoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExceedMaxLines(int height, View child) {
                chatMoreLayout.setVisibility(View.VISIBLE);
            }
        });
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                // Same toggle as the certification marks, but driven from tvMore. The whole chat mark
                // list is rebuilt each time.
                chatTagsExpanded = !chatTagsExpanded;
                if (chatTagsExpanded) {
                    ivChatMore.setRotation(180);
                    flChatEvalute.setMaxLines(0);
                } else {
                    ivChatMore.setRotation(0);
                    flChatEvalute.setMaxLines(3);
                }
                bindChatTags(res);
            }
        });
        flChatEvalute.removeAllViews();
        for (int j = 0; j < res.getItems().size(); j++) {
            TextView tvMark = new TextView(this);
            tvMark.setBackground(getResources().getDrawable(R.drawable.shape_round_e8e8e8));
            tvMark.setTextColor(getResources().getColor(R.color.dark_light));
            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvMark.setPadding(CommonUtils.dipToPx(this, 12), CommonUtils.dipToPx(this, 3), CommonUtils.dipToPx(this, 12), CommonUtils.dipToPx(this, 3));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.rightMargin = CommonUtils.dipToPx(this, 15);
            lp1.bottomMargin = CommonUtils.dipToPx(this, 15);
            tvMark.setLayoutParams(lp1);
            tvMark.setText(res.getItems().get(j).getContent() + " " + res.getItems().get(j).getCount());
            flChatEvalute.addView(tvMark);
        }
    }

    /**
     * Fills avatar, nickname, the gender and age badge, the astro and address line, the signature
     * and both counts; a nickname that passes the mobile check is masked before display.
     */
    private void bindBasicInfo(final MemberInfo member) {
        ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                openImagePreview(member.getAvatar());
            }
        });
        headerView.findViewById(R.id.followLayout).setOnClickListener(this::openFocusList);
        headerView.findViewById(R.id.followerLayout).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                Intent intent = new Intent(HomepageActivity.this, UserFansActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("gandlerStr", herName);
                intent.putExtra("r", fromTag);
                startActivity(intent);
            }
        });

        tvFollowerCnt = (TextView) headerView.findViewById(R.id.followerCnt);
        if (!isFinishing()) {
            glideManager.load(member.getAvatar()).into(ivAvatar);
        }
        String nickname = member.getNickname();
        if (StringUtils.isValidMobile(nickname)) {
            nickname = maskPhone(nickname);
        }
        tvNickname.setText(nickname);

        StringBuilder sb = new StringBuilder();

        // A gender of -1 adds no symbol; 0 adds one symbol and every other value the other.
        if (member.getGender() != -1) {
            sb.append(member.getGender() == 0 ? "♀" : "♂");
        }

        //vip 才显示地址或年龄
        if (member.isShowAge()) {
            if (member.getGender() == 0) {
                tvYears.setBackground(getResources().getDrawable(R.drawable.round_pink_bg));
            } else {
                tvYears.setBackground(getResources().getDrawable(R.drawable.circle_indicator_yellow));
            }

            if (!TextUtils.isEmpty(member.getEra())) {
                sb.append(member.getEra());
                tvYears.setVisibility(View.VISIBLE);
            } else if (member.getAge() != 0) {
                sb.append(member.getAge() + "岁");
                tvYears.setVisibility(View.VISIBLE);
            } else {
                tvYears.setVisibility(View.GONE);
            }

            if (tvYears != null) {
                tvYears.setText(sb.toString());
                sb = new StringBuilder();
            }
        } else if (tvYears != null) {
            tvYears.setVisibility(View.GONE);
        }


        if (StringUtils.isNotEmpty(member.getAstroName())) {
            sb.append(member.getAstroName());
        }
        if (StringUtils.isNotEmpty(member.getAddress())) {
            // The separator is added even when no astroName was appended, so an address alone shows as
            // "|B".
            sb.append("|" + member.getAddress());
        }
        tvInfo.setText(sb.toString());
        // tvInfo is hidden when nothing at all was appended.
        tvInfo.setVisibility(TextUtils.isEmpty(sb.toString()) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(member.getSignature())) {
            tvSign.setText(member.getSignature());
        } else {
            // Without a signature the member's pronoun is combined with a fixed phrase.
            tvSign.setText(member.getPronoun() + "好像什么也没说");
        }
        // The follow count comes from getFollowingCount and the follower count from getFollowerCount.
        // followerCount seeds the ±1 updates done by focusTo and unfollow.
        tvFollowCnt.setText(member.getFollowingCount() + "");
        tvFollowerCnt.setText(member.getFollowerCount() + "");
        followerCount = member.getFollowerCount();
    }

    /**
     * Opens the following list for uid with herName and fromTag.
     */
    final void openFocusList(View view) {
        Intent intent = new Intent(HomepageActivity.this, UserFocusActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("gandlerStr", herName);
        intent.putExtra("r", fromTag);
        startActivity(intent);
    }

    /**
     * Keeps the first three and last four digits of each 11-digit run, so 13812345678 becomes
     * 138****5678; input that fails the mobile check is returned unchanged.
     */
    public String maskPhone(String str) {
        if (!StringUtils.isValidMobile(str)) {
            return str;
        }
        return str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Opens the preview screen with a one-image list; an empty url does nothing.
     */
    private void openImagePreview(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(url);
        Intent i = new Intent();
        i.setClass(HomepageActivity.this,
                ForumPreviewActivity.class);
        i.putStringArrayListExtra("imgs", imgs);
        startActivity(i);
    }

    /**
     * Stores index as currentTab and restyles: the active tab is red with its underline visible,
     * the other dark with its underline invisible so it keeps its space. On someone else's page
     * the reply tab is hidden and the post title uses herName.
     */
    private void switchTab(int index, final LinearLayout layout) {
        currentTab = index;
        TextView tabMyPost = (TextView) layout.findViewById(R.id.tabMyPost);
        ImageView tabMyPostLine = (ImageView) layout.findViewById(R.id.tabMyPostLine);
        TextView tabMyReply = (TextView) layout.findViewById(R.id.tabMyReply);
        ImageView tabMyReplyLine = (ImageView) layout.findViewById(R.id.tabMyReplyLine);

        int red = getResources().getColor(R.color.red);
        int dark = getResources().getColor(R.color.dark);
        tabMyPostLine.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        tabMyPost.setTextColor(index == 0 ? red : dark);

        if (isSelf()) {
            tabMyPost.setText("我的帖子");
            tabMyReplyLine.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
            tabMyReply.setTextColor(index == 1 ? red : dark);
        } else {
            layout.findViewById(R.id.tabMyReplyLayout).setVisibility(View.GONE);
            tabMyPost.setText(herName + "的帖子");
        }

    }

    /**
     * Pages someone else's posts from lastPostId. The cursor is moved before the adapter check, so
     * a non-empty page reuses the adapter and a new one is made only when none exists or when no
     * page has ever returned rows. The empty view shows only when nothing has loaded yet, and
     * load-more stays on while the adapter has any items.
     */
    private void loadPosts() {
        BirthdayApi.fetchUserPosts(uid, lastPostId, pageSize, new ResultCallback<RowHolder>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int resultCode, RowHolder rowHolder) {
                if (isFinishing()) {
                    return;
                }
                if (rowHolder != null && rowHolder.getRows() != null && rowHolder.getRows().size() != 0) {
                    llEmpty.setVisibility(View.GONE);
                    lastPostId = rowHolder.getRows().get(rowHolder.getRows().size() - 1).getPostId();
                } else if (TextUtils.isEmpty(lastPostId)) {
                    llEmpty.setVisibility(View.VISIBLE);
                }
                if (myPostAdapter == null || TextUtils.isEmpty(lastPostId)) {
                    myPostAdapter = new PostListAdapter(HomepageActivity.this);
                    myPostAdapter.setSourcePath("video_play_center");
                    recyclerView.setIAdapter(myPostAdapter);
                }
                myPostAdapter.appendPosts(rowHolder.getRows());
                recyclerView.setLoadMoreEnabled(myPostAdapter.getItemCount() > 0);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Pages the signed-in user's replies from lastReplyId; uid is not sent. The adapter is created
     * and attached on the first result, and the rows are appended before the cursor moves.
     */
    private void loadReplies() {
        BirthdayApi.fetchMyReplies(lastReplyId, pageSize, new ResultCallback<NodeItem>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int resultCode, NodeItem nodeItem) {
                if (isFinishing()) {
                    return;
                }
                if (replyAdapter == null) {
                    replyAdapter = new ReplyAdapter(HomepageActivity.this);
                    recyclerView.setIAdapter(replyAdapter);
                }
                replyAdapter.addReplies(nodeItem.getChildren());
                if (nodeItem.getChildren() != null && nodeItem.getChildren().size() != 0) {
                    llEmpty.setVisibility(View.GONE);
                    lastReplyId = nodeItem.getChildren().get(nodeItem.getChildren().size() - 1).getTitle();
                } else if ("0".equals(lastReplyId)) {
                    llEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Pages the signed-in user's own posts in MODE_FAVORITES. Here the adapter check comes before
     * the cursor moves, so the first page (empty cursor) always gets a new adapter and later pages
     * append to it; the empty view depends on the adapter's total count.
     */
    private void loadMorePosts() {
        BirthdayApi.fetchMyPosts(lastPostId, pageSize, new ResultCallback<RowHolder>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int resultCode, RowHolder rowHolder) {

                if (isFinishing()) {
                    return;
                }
                if (myPostAdapter == null || TextUtils.isEmpty(lastPostId)) {
                    myPostAdapter = new PostListAdapter(HomepageActivity.this, PostListAdapter.MODE_FAVORITES);
                    myPostAdapter.setSourcePath("video_play_center");
                    recyclerView.setIAdapter(myPostAdapter);
                }
                myPostAdapter.appendPosts(rowHolder.getRows());
                if (myPostAdapter.getItemCount() > 0) {
                    llEmpty.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(lastPostId)) {
                    llEmpty.setVisibility(View.VISIBLE);
                }
                if (rowHolder.getRows() != null && rowHolder.getRows().size() != 0) {
                    lastPostId = rowHolder.getRows().get(rowHolder.getRows().size()
                            - 1).getPostId();
                }
                recyclerView.setLoadMoreEnabled(myPostAdapter.getItemCount() > 0);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Starts the answer list over from page 0: the adapter is cleared before the request and again
     * when the result arrives, then filled with the returned items. The empty view and load-more
     * both follow the adapter's count, and the page index moves to 1.
     */
    public void loadMyAnswers() {
        myAnswerPage = 0;
        if (myReplyAdapter != null) {
            myReplyAdapter.clear();
            myReplyAdapter.notifyDataSetChanged();
        }
        BirthdayApi.getMyFaqs("MyAnswer", uid, myAnswerPage, pageSize, new ResultCallback<PartialList<Post>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int resultCode, PartialList<Post> postPartialList) {
                if (isFinishing()) {
                    return;
                }
                if (myReplyAdapter == null) {
                    myReplyAdapter = new PostListAdapter(HomepageActivity.this, PostListAdapter.MODE_HOMEPAGE);
                    recyclerView.setIAdapter(myReplyAdapter);
                }
                myReplyAdapter.clear();
                myReplyAdapter.notifyDataSetChanged();
                myReplyAdapter.appendPosts(
                        (ArrayList<Post>) postPartialList.getItems());

                if (myReplyAdapter.getItemCount() > 0) {
                    llEmpty.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                }
                recyclerView.setLoadMoreEnabled(myReplyAdapter.getItemCount() > 0);
                myAnswerPage++;
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Shows a login prompt and opens the login screen.
     */
    private void showLoginRequired() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 关注该用户
     */
    public void focusTo(final View view) {
        // When isNetworkReady returns false the user is sent to log in instead of following.
        if (!isNetworkReady()) {
            showLoginRequired();
            return;
        }
        BirthdayApi.followUser(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int resultCode, ParamRequest obj) {

                dismissProgressDialog();
                // Status "0" is success and also broadcasts the update. The button, followed flag
                // and count change only on success.
                if ("0".equals(obj.getParam("status"))) {
                    showToast("关注成功");
                    Intent intent = new Intent("com.octinn.updateaccompany");
                    // The uid extra is added only for a numeric uid, for example "123" becomes the
                    // int 123; otherwise the broadcast carries no uid.
                    if (!TextUtils.isEmpty(uid) && StringUtils.isNumeric(uid)) {
                        intent.putExtra("uid", Integer.parseInt(uid));
                    }
                    sendBroadcast(intent);
                } else {
                    showToast(obj.getParam("message"));
                    return;
                }

                btnFocusTo.setVisibility(View.GONE);
                followed = true;
                // The label changes only when the passed view is the follow button itself.
                if (view.getId() == R.id.btn_focus_to) {
                    ((TextView) view).setText(getResources().getString(
                            R.string.forum_homepage_bottom_unfocusto));
                }
                // Floats "+1" over the follower counter and bumps the local count, for example 10
                // to 11.
                showFloatingText("+1", tvFollowerCnt);
                followerCount++;
                tvFollowerCnt.setText(followerCount + "");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Asks the server to unfollow. The toast depends on status, but the button, followed flag,
     * count (for example 11 to 10) and the broadcast with follow=false are applied after any
     * result.
     */
    private void unfollow() {
        BirthdayApi.unfollowUser(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int resultCode, ParamRequest obj) {
                dismissProgressDialog();
                if ("0".equals(obj.getParam("status"))) {
                    showToast("取消关注成功");
                } else {
                    showToast(obj.getParam("message"));
                }

                btnFocusTo.setVisibility(View.VISIBLE);
                followed = false;
                btnFocusTo.setText(getResources().getString(
                        R.string.forum_homepage_bottom_focusto));
                showFloatingText("-1", tvFollowerCnt);
                followerCount--;
                tvFollowerCnt.setText(followerCount + "");
                Intent intent = new Intent("com.octinn.updateaccompany");
                if (!TextUtils.isEmpty(uid) && StringUtils.isNumeric(uid)) {
                    intent.putExtra("uid", Integer.parseInt(uid));
                }
                intent.putExtra("follow", false);
                sendBroadcast(intent);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Opens the report dialog, building it on first use and reusing it after that; each call
     * clears the text and rewires the close, submit and key handlers. The dialog is full screen
     * and translucent with 0.7 dim behind, ignores outside touches, and the back key closes it.
     */
    public void showTipOffDialog() {
        if (!isNetworkReady()) {
            showLoginRequired();
            return;
        }
        if (tipOffDialog == null) {

            tipOffDialog = new Dialog(HomepageActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = tipOffDialog.getWindow()
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            tipOffDialog.getWindow().setAttributes(lp);
            tipOffDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            tipOffDialog.setContentView(R.layout.dialog_tip_off);
            tipOffDialog.setCanceledOnTouchOutside(false);

            editTipOff = (EditText) tipOffDialog.findViewById(R.id.edit_tip_off);
            ivCloseTip = (ImageView) tipOffDialog.findViewById(R.id.tv_close);
            btnTipOff = (Button) tipOffDialog.findViewById(R.id.btn_tip_off);

        }

        editTipOff.setText("");

        ivCloseTip.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                tipOffDialog.dismiss();
            }
        });

        btnTipOff.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v);
                // Only a truly empty text is refused; whitespace-only text counts as content and
                // is submitted.
                if (TextUtils.isEmpty(editTipOff.getText().toString())) {
                    showToast("举报内容不可为空");
                } else {
                    submitTipOff(uid, editTipOff.getText().toString());
                    tipOffDialog.dismiss();
                }
            }
        });

        tipOffDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tipOffDialog != null && tipOffDialog.isShowing()) {
                        tipOffDialog.dismiss();
                    }
                    // The back key is consumed whether or not the dialog was showing.
                    return true;
                } else {
                    return false;
                }

            }
        });
        if (!tipOffDialog.isShowing()) {
            tipOffDialog.show();
            VdsAgent.showDialog(tipOffDialog);
        }
    }

    /**
     * Sends the report for targetUid and shows the server's message, unless the activity is
     * finishing or the result is null.
     */
    private void submitTipOff(String targetUid, String content) {
        BirthdayApi.reportUser(targetUid, content, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int resultCode, ParamRequest obj) {
                dismissProgressDialog();
                if (!isFinishing() && obj != null) {
                    showToast(obj.getParam("message"));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the edit entry with item id 0 only on the own page.
        if (isSelf()) {
            menu.add(0, 0, 0, "编辑个人资料").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Item id 0 opens the editor; the super result is both reported to VdsAgent and returned.
        if (item.getItemId() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, ForumEditorActivity.class);
            startActivity(intent);
        }
        boolean returnValue = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(returnValue));
        return returnValue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(updateReceiver);
        // The player is reset before release; doFinish may already have released it and set the
        // field to null.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
        }

        // Only the manager made in showAvatarStack is shut down here.
        if (glideAvatarManager != null) {
            glideAvatarManager.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The marks adapter gets every result first, whatever the request code.
        if (percentAdapter != null) {
            percentAdapter.handleActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // A gift chosen while in a live room is turned into a type 16 UserProfile and posted
            // on the "live_gift" LiveEventBus channel: count becomes the credential status, the
            // cartoon url its id number and the image url its real name. Nothing is posted if
            // either url is empty or the count is 0.
            case REQUEST_CHARGE_SCORE:
                if (resultCode == RESULT_OK && data != null) {
                    GiftItem bean = (GiftItem) data.getSerializableExtra("liveGiftBean");
                    if (bean != null) {
                        MyApplication.getInstance();
                        if (MyApplication.inLiveRoom) {
                            UserProfile profile = new UserProfile();
                            profile.setType(16);
                            UserProfile.Credential credential = new UserProfile.Credential();
                            credential.setStatus(bean.getCount());
                            credential.setIdNumber(bean.getCartoonUrl());
                            credential.setRealName(bean.getImageUrl());
                            if (TextUtils.isEmpty(credential.getRealName()) || TextUtils.isEmpty(credential.getIdNumber()) || credential.getStatus() == 0) {
                                return;
                            }
                            profile.setCredential(credential);
                            // Without a saved nickname the account's userId is used as the
                            // nickname.
                            if (TextUtils.isEmpty(AppPrefs.getNickname())) {
                                profile.setNickname("" + MyApplication.getInstance().getAccount().getUserId());
                            } else {
                                profile.setNickname(AppPrefs.getNickname());
                            }
                            profile.setAge(MyApplication.getInstance().getAccount().getUserId());
                            LiveEventBus.get().with("live_gift", UserProfile.class).post(profile);
                        }
                    }
                }
                break;
            case REQUEST_CODE_FORUM_DYNAMIC:
                // Refetches the profile for this request code whatever the result code.
                fetchHomepage();
                break;
            case REQUEST_UPLOAD:
                // A successful upload shows a toast and posts an "UPDATEPOST_TAROT" ParamRequest
                // on EventBus.
                if (resultCode == RESULT_OK) {
                    CommonUtils.showUploadSuccessToast(this);
                    ParamRequest bus = new ParamRequest("UPDATEPOST_TAROT");
                    EventBus.getDefault().post(bus);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
    }
}
