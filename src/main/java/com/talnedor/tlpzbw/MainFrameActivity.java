package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.tlpzbw.fragement.BaseHomeFragment;
import com.talnedor.tlpzbw.fragement.CenterFragment;
import com.talnedor.tlpzbw.fragement.ChatFragment;
import com.talnedor.tlpzbw.fragement.DivineFragment;
import com.talnedor.tlpzbw.fragement.LiveListFragment;
import com.talnedor.tlpzbw.fragement.QuestionListFragment;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.TabManager;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Home screen with a bottom tab bar. Each tab shows the fragment whose page index matches: home 0,
 * birth/live 1, gift/chat 2, center 3, divine 4.
 */
public class MainFrameActivity extends MainActionActivity {
    @BindView(R.id.container_layout)
    FrameLayout containerLayout;
    @BindView(R.id.bottomHomeIcon)
    ImageView bottomHomeIcon;
    @BindView(R.id.bottomHomeLayout)
    RelativeLayout bottomHomeLayout;
    @BindView(R.id.bottomBirthIcon)
    ImageView bottomBirthIcon;
    @BindView(R.id.bottomBirthDot)
    ImageView bottomBirthDot;
    @BindView(R.id.bottomDivineDot)
    ImageView bottomDivineDot;
    @BindView(R.id.bottomBirthLayout)
    RelativeLayout bottomBirthLayout;
    @BindView(R.id.bottomActivityLayout)
    RelativeLayout bottomActivityLayout;
    @BindView(R.id.bottomActivityIcon)
    ImageView bottomActivityIcon;
    @BindView(R.id.bottomDivineIcon)
    ImageView bottomDivineIcon;
    @BindView(R.id.bottomDivineLayout)
    RelativeLayout bottomDivineLayout;
    @BindView(R.id.bottomGiftIcon)
    ImageView bottomGiftIcon;
    @BindView(R.id.bottomGiftDot)
    ImageView bottomGiftDot;
    @BindView(R.id.bottomGiftLayout)
    RelativeLayout bottomGiftLayout;
    @BindView(R.id.bottomCenterIcon)
    ImageView bottomCenterIcon;
    @BindView(R.id.bottomCenterDot)
    ImageView bottomCenterDot;
    @BindView(R.id.bottomCenterLayout)
    RelativeLayout bottomCenterLayout;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;

    private String referrer;

    /**
     * Page index of the open tab. The red-dot rules compare against it.
     */
    int position;
    private final String tag = "mainFrame";
    /**
     * -1 means no sub-page or third-level position was requested.
     */
    int subPosition = -1;
    int thirdPosition = -1;
    private ArrayList<BaseHomeFragment> fragments = new ArrayList<BaseHomeFragment>();
    private AgoraAPIOnlySignal signal;
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            Log.e(tag, "onReceive: ");
            if (intent.getAction().equals("com.octinn.person.update")) {
                updateTabIcons(position);
            } else if (intent.getAction().equals("com.octinn.login")) {
                MyApplication.getInstance().initGrowingIO();
                if (isLoginValid()) {
                    MyApplication.getInstance().loginNim();
                } else {
                    MyApplication.getInstance().logoutNim();
                }
                AppPrefs.resetLoginPrefs();
                // This login event is tracked once, then the flag is cleared.
                if (notLoginMoreThanTwo) {
                    notLoginMoreThanTwo = false;
                    CommonUtils.trackEvent(MainFrameActivity.this, "notlogin_morethantwo_login", "save");
                }
                // 登陆后更新界面，主要是tab部分
                updateTabIcons(position);
                signal.logout();
                onAccountChanged();
                // 获取个人资料，去更新用户的真实姓名
                fetchUserDetail(MyApplication.getInstance().getUserInfo().getUid() + "");
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and window features are set before super.onCreate and setContentView.
        // requestFeature throws once content has been set.
        int theme = ThemeUtils.getThemeResId(getApplicationContext());
        setTheme(theme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        ButterKnife.bind(this);

        LiveEventBus
                .get()
                .with("autidting_overed", String.class)
                .observe(this, s -> {
                    if (!TextUtils.isEmpty(s)) {
                        if (s.equals("autidting_overed")) {
                            // Old fragments are removed and the list cleared before setupFragments
                            // appends new ones. Otherwise two fragments would match the same page
                            // index. The rebuild rereads the auditing flag, so the live tab
                            // appears or disappears.
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            for (int i = 0; i < fragments.size(); i++) {
                                BaseHomeFragment f = fragments.get(i);
                                ft.remove(f);
                            }
                            ft.commitAllowingStateLoss();
                            fragments.clear();
                            setupFragments();
                            selectTabIndex(0);
                        }
                    }
                });
        // registerListeners creates the fragments. It must run before handleIntent, whose
        // selectTab shows and hides them.
        registerListeners();
        handleIntent();

        // 获取个人资料，去更新用户的真实姓名
        fetchUserDetail(MyApplication.getInstance().getUserInfo().getUid() + "");

        if (!AppPrefs.isLiveGiven()) {
            refreshCenterDot();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent comes first because handleIntent reads getIntent().
        setIntent(intent);
        handleIntent();
        refreshState();
    }

    private void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.person.update");
        filter.addAction("com.octinn.login");
        registerReceiver(receiver, filter);
        Broadcasts.sendKillGuideBroadcast(this);
        setupFragments();
        TabManager.getInstance().fetchTabConfig();
        // A registration failure is ignored. The activity then receives no ParamRequest events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        initSignal();
    }

    @Subscribe
    public void onEvent(ParamRequest p) {
        if (p != null && p.getBody().equals("main_gift")) {
            selectTabIndex(2);
        } else if (p != null && p.getBody().equals("main_birth")) {
            selectTabIndex(1);
        } else if (p != null && p.getBody().equals("maintab_update")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTabIcons(position);
                }
            });
        } else if (p != null && p.getBody().equals("maintab_update_giftdot")) {
            refreshGiftDot();
        } else if (p != null && p.getBody().equals("REDDOT_MYCONSULT")) {
            // No dot is raised for the tab that is already open.
            if (position == 2) {
                return;
            }
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else if (p.getBody().equals("BE_ANSWERED")) {
            if (position == 3) {
                return;
            }
            bottomCenterDot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses the start tab from the extras and lets a link's "intent" parameter override it. It
     * then opens chat for a pending IM notification.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent.getIntExtra("type", -1) == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "alarm");
            MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
        }
        // Without extras this opens tab 0 with both sub-positions at -1.
        position = intent.getIntExtra("position", 0);
        subPosition = intent.getIntExtra("subPosition", -1);
        thirdPosition = intent.getIntExtra("thirdPosition", -1);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // referrer is replaced only by a non-empty "r", so a link without one keeps the
            // previous value.
            if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
                referrer = uri.getQueryParameter("r");
            }
            String intentUri = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentUri)) {
                try {
                    intentUri = URLDecoder.decode(intentUri, "utf-8");
                    JSONObject json = new JSONObject(intentUri);
                    // A missing "position" gives 0. Example: intent={"position":2} opens tab 2
                    // with subPosition and thirdPosition at -1.
                    position = json.optInt("position");
                    subPosition = json.optInt("subPosition", -1);
                    thirdPosition = json.optInt("thirdPosition", -1);
                    // Only 0 to 3 are kept, so 4 or -1 becomes 0. The "position" extra is not
                    // clamped.
                    if (position > 3 || position < 0) {
                        position = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        selectTab(position, subPosition, thirdPosition);

        // 处理未读消息
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Only the first message's session is opened. CLEAR_TOP with SINGLE_TOP reuses a chat
        // screen that is already open.
        if (messages != null && messages.size() > 0) {
            Intent chat = new Intent();
            chat.setData(Uri.parse("interlocution://imchat"));
            chat.putExtra("account", messages.get(0).getSessionId());
            chat.putExtra("customization", new DefaultP2PSessionCustomization());
            chat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(chat);
        }
    }

    /**
     * The live fragment and its bar item exist only while the auditing status is set. List order
     * does not matter, because updateFragments matches by page index. Without live, the list holds
     * indexes 0, 4, 2, 3.
     */
    private void setupFragments() {
        boolean showLive = AppPrefs.isAuditingStatus();
        bottomBirthLayout.setVisibility(showLive ? View.VISIBLE : View.GONE);
        questionFragment = QuestionListFragment.newInstance();
        if (showLive) {
            liveFragment = LiveListFragment.newInstance();
        }
        chatFragment = ChatFragment.getInstance();
        centerFragment = CenterFragment.create();
        divineFragment = DivineFragment.newInstance();

        questionFragment.setPageIndex(0);
        if (showLive) {
            liveFragment.setPageIndex(1);
        }
        chatFragment.setPageIndex(2);
        centerFragment.setPageIndex(3);
        divineFragment.setPageIndex(4);

        fragments.add(questionFragment);
        if (showLive) {
            fragments.add(liveFragment);
        }
        fragments.add(divineFragment);
        fragments.add(chatFragment);
        fragments.add(centerFragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        VdsAgent.onFragmentTransactionAdd(ft, R.id.container_layout, questionFragment,
                ft.add(R.id.container_layout, questionFragment));
        if (showLive) {
            VdsAgent.onFragmentTransactionAdd(ft, R.id.container_layout, liveFragment,
                    ft.add(R.id.container_layout, liveFragment));
        }
        VdsAgent.onFragmentTransactionAdd(ft, R.id.container_layout, divineFragment,
                ft.add(R.id.container_layout, divineFragment));
        VdsAgent.onFragmentTransactionAdd(ft, R.id.container_layout, chatFragment,
                ft.add(R.id.container_layout, chatFragment));
        VdsAgent.onFragmentTransactionAdd(ft, R.id.container_layout, centerFragment,
                ft.add(R.id.container_layout, centerFragment));
        // commitAllowingStateLoss lets this run after state is saved. The change may then be
        // missing after a restore.
        ft.commitAllowingStateLoss();
    }

    @OnClick
    public void clickHome() {
        selectTabIndex(0);
        trackTabClick("tab_main");
        setStatPage("store");
        MyApplication.getInstance().clearNotice(6);

        onTabClicked();
    }

    @OnClick
    public void clickBirth() {
        trackTabClick("tab_birth");
        setStatPage("birth");
        selectTabIndex(1);
        AppPrefs.setShowShop(this, false);
        onTabClicked();
    }

    /**
     * Changes neither the tab nor position. It only opens the page when a URL is set.
     */
    @OnClick
    public void clickActivity() {
        String activityUrl = TabManager.getInstance().getActivityUrl();
        if (!TextUtils.isEmpty(activityUrl)) {
            openActivityPage(activityUrl);
        }

        onTabClicked();
    }

    @OnClick
    public void clickDivine() {
        CommonUtils.trackEvent((Context) this, "zhanbutab");
        selectTabIndex(4);

        onTabClicked();
    }

    @OnClick
    public void clickGift() {
        trackTabClick("tab_gift");
        bottomGiftDot.setVisibility(View.GONE);
        // The gift tab shows page index 2, the chat fragment.
        selectTabIndex(2);

        onTabClicked();
    }

    @OnClick
    public void clickCenter() {
        trackTabClick("tab_center");
        setStatPage("uc");
        bottomCenterDot.setVisibility(View.GONE);
        selectTabIndex(3);

        onTabClicked();
    }

    /**
     * On the gift tab the dot is always hidden. Elsewhere it follows the unread count and is
     * hidden at 0.
     */
    public void refreshGiftDot() {
        if (position == 2) {
            bottomGiftDot.setVisibility(View.GONE);
            return;
        }
        int unreadCount = MyApplication.getInstance().getNoticeCount(11);
        if (bottomGiftDot != null) {
            bottomGiftDot.setVisibility(unreadCount != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshCenterDot() {
        if (position == 3) {
            bottomCenterDot.setVisibility(View.GONE);
            return;
        }
        bottomCenterDot.setVisibility(View.VISIBLE);
    }

    private void selectTab(int position, int subIndex, int thirdPosition) {
        // The field is stored so the dot rules and later updateTabIcons(position) calls see the
        // new tab.
        this.position = position;
        updateTabIcons(position);
        updateFragments(position, subIndex, thirdPosition);
    }

    private void selectTabIndex(int position) {
        selectTab(position, -1, -1);
    }

    private void updateFragments(int position, int subIndex, int thirdPosition) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every fragment gets subIndex and thirdPosition, not just the shown one. selectTabIndex
        // passes -1 for both. When no page index matches, every fragment is hidden.
        for (int i = 0; i < fragments.size(); i++) {
            BaseHomeFragment f = fragments.get(i);
            f.setSubIndex(subIndex);
            f.setDayCount(thirdPosition);
            if (f.getPageIndex() == position) {
                VdsAgent.onFragmentShow(ft, f, ft.show(f));
                f.markSigned();
            } else {
                ft.hide(f);
                f.markUnsigned();
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * At most one of 0 to 4 is selected. The activity icon is never selected because its tab opens
     * a page instead.
     */
    private void updateTabIcons(int position) {
        TabManager tabManager = TabManager.getInstance();
        tabManager.setTabIcon(bottomHomeIcon, position == 0, "home");
        tabManager.setTabIcon(bottomBirthIcon, position == 1, "birth");
        tabManager.setTabIcon(bottomDivineIcon, position == 4, "divine");
        tabManager.setTabIcon(bottomGiftIcon, position == 2, "gift");
        tabManager.setTabIcon(bottomCenterIcon, position == 3, "center");
        tabManager.setTabIcon(bottomActivityIcon, false, "activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One try covers all cleanup, so an exception in any step skips the steps after it.
        try {
            unregisterReceiver(receiver);
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().refreshBadges();
            RtcEngine.destroy();
            signal.logout();
            signal.destroy();
        } catch (Exception e) {
        }
    }

    private void initSignal() {
        signal = MyApplication.getInstance().getAgoraSignal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
        checkNewDot();
    }

    private void fetchUserDetail(String userId) {
        // A null id is sent as an empty string.
        if (userId == null) {
            userId = "";
        }
        BirthdayApi.fetchProfile(userId, new ResultCallback<MemberInfo>() {
            @Override
            public void onResult(int status, MemberInfo info) {
                // Results that arrive after finish are dropped, so no prefs or views are touched
                // then.
                if (isFinishing()) {
                    return;
                }
                if (info == null) {
                    return;
                }
                // 更新用户的真实姓名
                if (info.getNickname() != null) {
                    AppPrefs.saveRealName(info.getNickname());
                }
            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void checkNewDot() {
        // Fetches one coupon. The center dot is shown when its couponId differs from the stored tarot
        // coupon id, unless the center tab is open.
        BirthdayApi.fetchCoupons(0, 1, 0, "", new ResultCallback<CouponList>() {
            @Override
            public void onResult(int status, CouponList couponList) {
                if (isFinishing()) {
                    return;
                }
                // Null or empty results leave the dot as it is.
                if (couponList == null || couponList.getCoupons() == null || couponList.getCoupons().size() == 0) {
                    return;
                }
                Coupon coupon = (Coupon) couponList.getCoupons().get(0);
                if (coupon != null && coupon.getCouponId() != AppPrefs.getTarotCouponId()) {
                    // 判断红点是否应该显示
                    if (position != 3) {
                        bottomCenterDot.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
