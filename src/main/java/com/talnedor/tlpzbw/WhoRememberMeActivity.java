/*
 * Shows the signed-in user which friends have recorded their birthday, and lets them add those
 * friends as reminders or ask anonymous ones who they are. Startup goes through a sign-in check,
 * then a phone-activation check, then a buddy load, and then loadRememberedFriends. That method
 * reads the phone book on a background thread and then either asks for contact permission or calls
 * showWhoList. showWhoList fetches the remember list, sorts it into public and anonymous matches,
 * and binds it to FriendListAdapter. The adapter, header, footer and click listeners all share
 * sortedFriends, publicFriendCount, contactNames and ignoredIds, and reuse the signed share URLs
 * built from the account.
 */
package com.talnedor.tlpzbw;

import org.json.JSONException;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.device.Md5Util;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RememberList;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Match;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 谁记了我的生日
 */
public class WhoRememberMeActivity extends BaseActivity {


    /**
     * Holds exactly one child at a time: the phone-binding prompt, the permission prompt, the list
     * screen or the offline screen. Every state switch clears it first.
     */
    private LinearLayout contentLayout;
    /**
     * Last successful server response. Until the first load succeeds it stays null, so the menu
     * falls back to introductionUrl and the footer's share text counts zero.
     */
    private RememberList rememberList;
    /**
     * Kept in a field so that onNewIntent and onActivityResult can pass share callbacks back to
     * the helper created by the most recent shareInvite call.
     */
    private ShareUtil shareHelper;

    //自己的账号信息
    UserAccount account;

    private final int mode = 1;

    /**
     * Fallback page for the help menu item, used when the response has no instruction URL of its
     * own.
     */
    private final String introductionUrl = "https://m.app-host.example/inquiry/introduction";

    private View footerView;

    String pageName = "WhoRememberMeActivity";

    private FriendListAdapter adapter;

    /**
     * Ids of matches added during this session, stored as strings. A row whose id is listed shows
     * as already added, even before the reminder store reflects the upload. An id is taken off the
     * list again if the upload fails.
     */
    private ArrayList<String> ignoredIds = new ArrayList<String>();

    /**
     * Collects each anonymous match as its row is bound, with duplicates skipped by the contains
     * check.
     */
    private ArrayList<Match> unnamedFriends = new ArrayList<Match>();

    /**
     * Maps a normalized phone number to the contact's display name. readContacts fills it, and
     * rows use it to show a local name and the contact-friend label.
     */
    private Map<String, String> contactNames;

    // 存放提醒人的数据

    private LinkedList<Match> sortedFriends = new LinkedList<Match>();

    /**
     * Number of matches whose partner has a title. Because the public matches are placed first,
     * this is also the position of the first anonymous row.
     */
    private int publicFriendCount = 0;

    //分享1，显示分享
    private final int typeShareOne = 1;

    //分享2，分享时发生的
    private final int typeShareTwo = 2;

    //显示数据的分享层
    private final int[] shareOrder = new int[]{1, 0, 2};

    //问问用的分享
    private final int[] shareOrderShort = new int[]{1, 0};

    /**
     * Base URL for the WeChat ask link; the footer appends the Base64-encoded signed user id and a
     * signer parameter to it.
     */
    private final String birthdayUrl = "https://m.app-host.example/a/noteBitrh?uid=";

    /**
     * Appended to the encoded id before hashing, so the signer parameter depends on a value that
     * never appears in the link itself.
     */
    private final String signSalt = "SIGN_SALT_PLACEHOLDER";

    /**
     * Prefixed to the user id before Base64 encoding in the footer share link.
     */
    private final String signPrefix = "wplcktddki&&+|@";

    private String whoUrl = "https://m.app-host.example/inquiry/who?";

    //询问是谁的时候
    private final String askMessage = "Hi, 我是" + MyApplication.getInstance().getUserInfo().getTitle() + ", 我发现您记了我的生日，我想知道您的姓名，您愿意告诉我吗？";

    //询问发送成功后的提示
    private final String requestMessage = "已向好友发送你的请求,若Ta也想知道你是谁,会向双方公开彼此的信息哦~";

    /**
     * Becomes true once the permission prompt has been put on screen. Later loads then log whether
     * contacts became readable or stayed empty.
     */
    private boolean hasAuthPrompt = false;

    /**
     * Routes to one of three states. A signed-out user goes to login for a result (request code
     * 1), and onActivityResult resumes from there. An inactive account sees the phone-binding
     * prompt. Otherwise buddies load first, and only their success callback starts loading the
     * list.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // views would not pick it up.
        this.setTheme(ThemeUtils.getThemeResId(getApplicationContext()));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.who_layout);
        setTitle("谁记了我的生日");

        MobclickAgent.onEvent(this, "rememberMybirth");

        contentLayout = (LinearLayout) findViewById(R.id.who_content);

        // Read before the login check so the else branches can test activation. After a login it
        // is read again in onActivityResult.
        account = MyApplication.getInstance().getAccount();
        // 如果没有登录，跳转到登录页面
        if (!isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginHelperActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 1);
        } else if (!account.isActive()) {
            // 没有激活，显示绑定手机提示
            showVerifyPhone();
        } else {
            // The list is loaded only from onSuccess, so the rows' added state can be checked
            // against buddy data that has already been fetched. No error path is overridden here,
            // so a failed buddy load leaves the content empty.
            BuddiesHelper.getInstance().loadBuddies(new BuddiesHelper.ListCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ArrayList<Person> entities) {
                    loadRememberedFriends();
                }

            });
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // shareHelper stays null until a share is started, so share responses arriving before then
        // are ignored.
        if (shareHelper != null) {
            shareHelper.handleWeiboResponse(intent);
        }
    }

    /**
     * Replaces the content with a centered prompt. Its button opens phone registration and
     * finishes this page, so returning means re-entering the page and going through the checks
     * again.
     */
    public void showVerifyPhone() {

        MobclickAgent.onEvent(this, "rememberMyBirth_sign", "bindPhone");

        final View v = getLayoutInflater().inflate(R.layout.need_verify_phone, null);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        v.setLayoutParams(layoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(v);
        v.findViewById(R.id.veri).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(WhoRememberMeActivity.this, RegisterByPhoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shared by the back key and the home button. If the main screen has not been started, it is
     * opened first with the zoom transition, so leaving this page does not end on an empty task.
     */
    public void exitPage() {
        if (!MyApplication.getInstance().isMainFrameStarted()) {
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()),
                    CommonUtils.getZoomOutAnim(getApplicationContext()));
            finish();
        } else {
            finish();
        }
    }

    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Handles the login started from onCreate, but also reacts to any other request, after first
     * passing the result to the share helper. RESULT_OK reloads the account: active accounts load
     * the list and report success to the caller, and inactive ones get the phone prompt. Any other
     * result closes the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onWeiboActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            account = MyApplication.getInstance().getAccount();
            if (account.isActive()) {
                loadRememberedFriends();
                setResult(RESULT_OK);
            } else {
                showVerifyPhone();
            }
        } else {
            finish();
        }
    }

    /**
     * The item is added with Menu.NONE as its id, which is 0. That is why onOptionsItemSelected
     * matches this help item by id 0.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.NONE, 0, "说明").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Id 0 is the help item added in onCreateOptionsMenu; the home id is the action-bar up
        // button.
        if (item.getItemId() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            // Prefers the instruction URL from the last response and uses the fixed introduction
            // page when it is missing or empty.
            if (rememberList != null && StringUtils.isNotEmpty(rememberList.getInstructionUrl()))
                intent.putExtra("url", rememberList.getInstructionUrl());
            else intent.putExtra("url", introductionUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            exitPage();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    /**
     * Clears the content, reads contacts off the main thread, then picks the next screen on the
     * main thread. It is called after buddies load, after a login, and again from the permission
     * prompt's retry button.
     */
    public void loadRememberedFriends() {
        contentLayout.removeAllViews();
        // Stores the click-permission flag before contacts are read; showAuthorizePrompt reads
        // this flag to choose its button.
        AppPrefs.setClickPermission(this, true);

        new AsyncTask<String, Void, String>() {

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // Only fills the contactNames field. The result string is unused, and
                // onPostExecute reads the field once the background work is done.
                readContacts();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // An empty map means no phone rows were readable. That covers a null cursor, no
                // contacts, or numbers that all normalized to empty, and each of these is treated
                // as missing permission.
                if (contactNames == null || contactNames.size() <= 0) {
                    showAuthorizePrompt();

                    // showAuthorizePrompt has just set hasAuthPrompt whenever the content layout
                    // exists, so this event is logged each time the prompt is shown that way.
                    if (hasAuthPrompt)
                        MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMybirth_auth", "un_refuse");
                } else {
                    showWhoList();

                    if (hasAuthPrompt)
                        MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMybirth_auth", "un_agree");
                }
            }
        }.execute();
    }

    /**
     * 授权提示
     */
    private void showAuthorizePrompt() {
        // Builds the permission screen. The button either opens a web guide or retries the load,
        // depending on the stored click-permission flag.
        MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMyBirth_auth");

        View authorizeView = getLayoutInflater().inflate(R.layout.layout_birthday_empower, null);
        TextView titleTx = (TextView) authorizeView.findViewById(R.id.tv_remind_title);
        TextView promptTx = (TextView) authorizeView.findViewById(R.id.tv_empower_remind);
        Button authorizeBtn = (Button) authorizeView.findViewById(R.id.bt_guide_empower);

        promptTx.setText("开启通讯录授权才能看到谁记了你的生日哦");
        titleTx.setText("开启通讯录授权，即享三大特权");

        // When the flag is set, the button opens the authorization guide page. Otherwise it offers
        // an immediate retry through loadRememberedFriends.
        if (AppPrefs.isClickPermission(WhoRememberMeActivity.this)) {
            MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMyBirth_auth", "refuse");
            authorizeBtn.setText("如何授权");
            authorizeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMyBirth_auth", "how_auth");
                    Intent intent = new Intent(WhoRememberMeActivity.this, WebBrowserActivity.class);
                    intent.putExtra("url", CommonUtils.getAuthGuideUrl());
                    startActivity(intent);
                }
            });
        } else {
            MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMyBirth_auth", "un");
            authorizeBtn.setText("立即开启");
            authorizeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Retrying reruns readContacts, so a permission granted in the meantime leads
                    // straight to the list.
                    loadRememberedFriends();
                }
            });
        }

        // hasAuthPrompt is only set when the prompt is actually attached, so the later analytics
        // events refer to a prompt the user saw.
        if (null != contentLayout) {
            hasAuthPrompt = true;
            contentLayout.removeAllViews();
            contentLayout.addView(authorizeView);
        }
    }

    /**
     * 拉列表，展示app画面
     */
    private void showWhoList() {
        // With no network, only the offline layout is shown. Otherwise the freshly inflated list
        // screen is attached at once and filled when the request answers.
        if (isNetworkAvailable()) {
            final View childContentView = getLayoutInflater().inflate(R.layout.who_logged_view,
                    null);
            // The loading dialog is shown in onStart and dismissed on every outcome. A null
            // response shows an error toast and leaves the empty list screen.
            BirthdayApi.whoRemembersMe(new ResultCallback<RememberList>() {

                @Override
                public void onStart() {
                    showLoadingDialog("请稍后");
                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    showShortToast(e.getMessage());
                }

                @Override
                public void onResult(int statusCode, RememberList resp) {
                    dismissLoading();
                    if (resp == null) {
                        showShortToast("出了点错!");
                        return;
                    }
                    // An empty list still goes on: the header shows zero, and no footer is added.
                    if (resp.getUsers().size() == 0) {
                        showShortToast("暂时还没有人记了你的生日，快点推荐好友使用塔罗牌占卜屋吧，让更多的人记的你的生日");
                    }

                    // Reset before each fill, because the list and its count are rebuilt from
                    // every response.
                    publicFriendCount = 0;
                    sortedFriends.clear();
                    // 将好友分公开好友、隐私好友
                    for (Match m : resp.getUsers()) {
                        // A match counts as public only when it has a partner with a non-empty
                        // title; a null partner or an empty title makes it anonymous.
                        Person p = m.getPartner();
                        if (p != null && StringUtils.isNotEmpty(p.getTitle())) {
                            // 公开好友
                            publicFriendCount++;
                            // Public matches are pushed to the front and anonymous ones appended.
                            // Users [A public, B anonymous, C public] become [C, A, B], with
                            // publicFriendCount 2, so public entries end up in reverse server
                            // order.
                            sortedFriends.addFirst(m);
                            continue;
                        }
                        sortedFriends.addLast(m);
                    }
                    // Stored only after sorting, for use by the help menu and the footer's share
                    // text.
                    rememberList = resp;

                    // 保存公开好友数和记了生日的好友总数
                    AppPrefs.setRememberOvertCount(WhoRememberMeActivity.this, publicFriendCount);
                    // The total includes anonymous matches, while the public count above includes
                    // only titled partners.
                    AppPrefs.setRememberBirthCount(WhoRememberMeActivity.this, resp.getUsers().size());

                    ListView listView = (ListView) childContentView.findViewById(R.id.who_listview);
                    View headView = View.inflate(WhoRememberMeActivity.this, R.layout.who_remember_head, null);
                    setupHeader(headView);
                    // The list view is new on each call, so each load adds exactly one header. The
                    // header reads sortedFriends, which is already filled at this point.
                    listView.addHeaderView(headView);

                    // The footer view is reused across reloads while it has no parent. It is added only
                    // when there is at least one friend and the list has no footer yet.
                    if (footerView == null || footerView.getParent() != null) {
                        footerView = View.inflate(WhoRememberMeActivity.this, R.layout.who_remember_foot, null);
                    }
                    if (sortedFriends.size() > 0 && listView.getFooterViewsCount() == 0) {
                        setupFooter(footerView);
                        listView.addFooterView(footerView);
                    }
                    // One adapter is reused across reloads. It reads the shared sortedFriends, so
                    // setting it on the new list view is enough to show the new data.
                    if (adapter == null)
                        adapter = new FriendListAdapter();
                    listView.setAdapter(adapter);
                }
            });

            // Runs right after the request is started, before any callback, so the list screen is
            // visible while loading.
            contentLayout.removeAllViews();
            contentLayout.addView(childContentView);
        } else {
            View childContentView = getLayoutInflater().inflate(R.layout.oh_no,
                    null);

            contentLayout.removeAllViews();
            contentLayout.addView(childContentView);
        }
    }

    /**
     * Fills the header with the user's avatar and a count message based on sortedFriends, and
     * wires three buttons: share, ranking page and a web page.
     */
    public void setupHeader(View head) {
        CircleImageView avatar = (CircleImageView) head.findViewById(com.netease.nim.uikit.R.id.avatar);
        TextView tv_remember_count = (TextView) head.findViewById(R.id.tv_remember_count);
        Button bt_who_shape = (Button) head.findViewById(R.id.bt_who_shape);
        Button bt_who_ranking = (Button) head.findViewById(R.id.bt_who_ranking);
        Button btn_hungUp = (Button) head.findViewById(R.id.btn_hungUp);
        View tv_remind = head.findViewById(R.id.tv_remind);
        tv_remind.setVisibility(View.VISIBLE);

        Person mine = MyApplication.getInstance().getUserInfo();
        // Glide must not be started for an activity that is finishing, so the avatar load is
        // skipped in that case.
        if (!isFinishing())
            com.bumptech.glide.Glide.with(this).load(mine.getLocalPath()).placeholder(R.drawable.default_avator).centerCrop().into(avatar);
        // Counts every match, public and anonymous.
        int count = sortedFriends == null ? 0 : sortedFriends.size();

        String rate = "";
        // Maps the count to a popularity share: 1–5 gives 50%, 6–9 gives 65%, 10–19 gives 80%, and
        // 20 or more gives 95%. For example, 7 friends gives "65%". Zero leaves rate empty, and
        // the sentence below is then left out.
        if (count >= 1 && count <= 5) {
            rate = "50%";
        } else if (count >= 6 && count <= 9) {
            rate = "65%";
        } else if (count >= 10 && count <= 19) {
            rate = "80%";
        } else if (count >= 20) {
            rate = "95%";
        }

        // The HTML enlarges the count in red and bolds the user's title. The popularity clause is
        // appended only when count is non-zero.
        tv_remember_count.setText(Html.fromHtml("<font color='red'><big><big><big>" +
                count + "</big></big></big></font>位<br/>好友记了<b>" + mine.getTitle() + "</b>的生日<br/>" +
                (count == 0 ? "" : "人气超过了<font color='red'><b>" + rate + "</b></font>的塔罗牌占卜屋用户!")));
        bt_who_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The entrance is "shareNum1". shareInvite then overwrites that title for type
                // one.
                shareInvite("shareNum" + typeShareOne, typeShareOne);
            }
        });

        bt_who_ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMybirth_action", "friendList");
                Intent intent = new Intent(WhoRememberMeActivity.this, PopularityRankingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                overridePendingTransition(
                        CommonUtils.getZoomInAnim(WhoRememberMeActivity.this),
                        CommonUtils.getZoomOutAnim(WhoRememberMeActivity.this));
            }
        });
        btn_hungUp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(WhoRememberMeActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "http://m.app-host.example/careme/index");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up the footer in one of two states, driven by the show-my-name preference. When it is
     * off, a blurred teaser with an enable button is shown. When it is on, an ask-by-WeChat button
     * is shown. The click handler checks the preference again, so one button serves both states.
     */
    public void setupFooter(View footer) {
        final Button button = (Button) footer.findViewById(R.id.bt_function);
        final LinearLayout ll_blurred = (LinearLayout) footer.findViewById(R.id.ll_blurred);
        final TextView tv_remind_open = (TextView) footer.findViewById(R.id.tv_remind_open);
        final TextView tv_remind_close = (TextView) footer.findViewById(R.id.tv_remind_close);

        if (!AppPrefs.isShowMyName(this)) {
            button.setText("立即开启");
            ll_blurred.setVisibility(View.VISIBLE);
            tv_remind_open.setVisibility(View.VISIBLE);
            tv_remind_close.setVisibility(View.VISIBLE);
        } else {
            button.setText("微信问问Ta们是谁?");
            ll_blurred.setVisibility(View.GONE);
            tv_remind_open.setVisibility(View.GONE);
            tv_remind_close.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Enabling saves the preference and uploads settings, then switches the footer to
                // the ask state in place. Refreshing the adapter makes getCount stop returning 0,
                // so the rows appear.
                if (!AppPrefs.isShowMyName(WhoRememberMeActivity.this)) {
                    CommonUtils.trackEvent(WhoRememberMeActivity.this, "rememberMybirth_action", "open");
                    AppPrefs.setShowMyName(WhoRememberMeActivity.this, true);
                    UserSettingSync us = new UserSettingSync(null);
                    us.uploadSettings();
                    showShortToast("开启成功!所有新增好友都会通知你哦~");

                    button.setText("一键问问全部好友");
                    ll_blurred.setVisibility(View.GONE);
                    tv_remind_open.setVisibility(View.GONE);
                    tv_remind_close.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    // Without the WeChat client installed, no share sheet opens.
                    if (!WeChatShareHelper.getInstance(WhoRememberMeActivity.this).isWeChatInstalled()) {
                        showShortToast("微信未安装!");
                        return;
                    }
                    ShareUtil share = new ShareUtil();
                    ShareInfo info = new ShareInfo();
                    info.setTitle("askByWX");
                    // Counts every user in the last response. With no response yet, the count is
                    // zero.
                    info.setName("有" + ((rememberList != null && rememberList.getUsers() != null) ? rememberList.getUsers().size() : 0) + "人记了我生日，如果有你快来告诉我吧！");
                    info.setExtra("也想知道谁记了你生日就赶快来测一测~");

                    // The account's user id with signPrefix in front is Base64-encoded with
                    // NO_WRAP, so the value has no line breaks inside the URL.
                    String encode = Base64.encodeToString((signPrefix + MyApplication.getInstance().getAccount().getUserId()).getBytes(), Base64.NO_WRAP);
                    // signer is the MD5 hex of the encoded id plus signSalt, appended next to the
                    // encoded id.
                    String url = birthdayUrl + encode + "&signer=" + Md5Util.md5Hex(encode + signSalt);

                    info.setUrl(url);
                    info.setShareFrom("weChatWho");
                    info.setState(R.drawable.appicon);
                    // Uses the short channel order and no item listener, so the helper handles the
                    // selection itself.
                    share.showShareWithFunctions(WhoRememberMeActivity.this,
                            info, shareOrderShort, null, null);
                }
            }
        });
    }

    /**
     * Builds the invite link from the user's avatar, match count and title, encoded as Base64
     * JSON, then opens the share sheet. The helper is kept in shareHelper so that callbacks and
     * the result listener reach it.
     */
    public void shareInvite(final String entrance, final int type) {
        String shareUrl = "https://m.app-host.example/inquiry/share?params=";
        JSONObject params = new JSONObject();
        Person me = MyApplication.getInstance().getUserInfo();

        if (me != null) {
            try {
                params.put("avatar", me.getLinkUrl());
                params.put("cnt", sortedFriends != null ? sortedFriends.size() : 0);
                params.put("name", me.getTitle());
            } catch (Exception e) {
            }
        }

        // An empty JSONObject still serializes to "{}", so an encoded params value is appended
        // even when user info is missing.
        if (!StringUtils.isEmpty(params.toString()))
            shareUrl += Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);
        shareHelper = new ShareUtil();
        final ShareInfo info = new ShareInfo();
        info.setName("竟然有" + (sortedFriends != null ? sortedFriends.size() : 0) + "个人在塔罗牌占卜屋记录了我的生日~");
        info.setExtra("友谊与爱,不可辜负~\n加入塔罗牌占卜屋,不再错过好友生日>>");
        info.setTitle(entrance);
        info.setUrl(shareUrl);
        // Type one replaces the entrance title with a fixed event name. Type two keeps the
        // entrance as the title.
        if (type == typeShareOne) {
            info.setTitle("rememberMybirth_action");
            info.setShareFrom("whoRememberMeShow");
        } else if (type == typeShareTwo) {
            info.setShareFrom("whoRememberMeShare");
        }
        info.setState(R.drawable.appicon);
        shareHelper.showShareWithFunctions(this,
                info, shareOrder, null, new ShareUtil.ShareItemListener() {

                    @Override
                    public void onSelected(ShareUtil.ShareItem item) {
                        showShortToast("分享后，点击“返回塔罗牌占卜屋”就成功揭秘啦！");
                        shareHelper.dispatchShare(item, info, WhoRememberMeActivity.this);
                    }
                });
        // The listener is set after the sheet is shown. Only a success reported for typeShareTwo
        // refreshes the list.
        shareHelper.setShareResultListener(new ShareUtil.ShareResultListener() {

            @Override
            public void onShareSuccess(int where) {
                if (where == typeShareTwo) {
                    refreshList();
                }
            }

            @Override
            public void onShareFailure(int where) {
            }

        });
    }

    /**
     * 刷新数据列表的方法
     */
    public void refreshList() {
        // Only rebinds rows from the current sortedFriends and does not refetch from the server.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Binds sortedFriends to rows. Public rows offer an add action and anonymous rows offer an ask
     * action. Section titles are placed using publicFriendCount.
     */
    class FriendListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list stays empty until the user enables showing their name. The footer's enable
            // click then refreshes the adapter.
            if (!AppPrefs.isShowMyName(WhoRememberMeActivity.this))
                return 0;
            return sortedFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return sortedFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because sortedFriends is rebuilt on each load.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;

            View view;
            // A new row is inflated and its views are cached in the tag; recycled rows reuse that
            // holder. Every branch below sets each visibility it relies on, because a recycled row
            // may carry the other branch's state.
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.who_item, null);
                holder.titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.avatarView = (ImageView) view.findViewById(R.id.who_item_avator);
                holder.dotView = (ImageView) view.findViewById(R.id.iv_dot);
                holder.nameText = (TextView) view.findViewById(R.id.who_item_name);
                holder.birthText = (TextView) view.findViewById(R.id.who_item_birth);
                holder.hintText = (TextView) view.findViewById(R.id.who_item_hint);
                holder.addText = (TextView) view.findViewById(R.id.who_item_add_layout);
                holder.askLayout = (LinearLayout) view.findViewById(R.id.ask);
                holder.actionLine = view.findViewById(R.id.actionLine);
                holder.friendsCircleLayout = (LinearLayout) view.findViewById(R.id.friendsCircle);
                holder.exposeLayout = (LinearLayout) view.findViewById(R.id.ll_expose);
                holder.actionIcon = (ImageView) view.findViewById(R.id.iv_action);
                holder.actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
                view.setTag(holder);
                holder.avatarView.setBackgroundResource(R.drawable.default_avator);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            final Match m = sortedFriends.get(position);
            final Person p = m.getPartner();

            // Uses the same public test as the sorting in showWhoList, so public rows always come
            // before anonymous ones.
            if (p != null && StringUtils.isNotEmpty(p.getTitle())) {
                // Only the first row gets the public section title.
                if (position == 0 && publicFriendCount > 0) {
                    holder.titleText.setText("公开好友");
                    holder.titleLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
                holder.actionLine.setVisibility(View.GONE);
                holder.askLayout.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(WhoRememberMeActivity.this).load(p.getLocalPath()).placeholder(R.drawable.default_avator).into(holder.avatarView);
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.birthText.setVisibility(View.VISIBLE);
                holder.exposeLayout.setVisibility(View.GONE);
                holder.hintText.setText(buildDisplayText(m));

                String name = getContactName(m);

                holder.nameText.setText(StringUtils.isEmpty(name) ? p.getTitle() : name);
                holder.birthText.setText(p.getDisplayName());
                // The red dot shows the first time a match id is bound, and the flag is saved at
                // that moment. After that, that id shows no dot, even on later loads.
                if (!AppPrefs.getFlagById(WhoRememberMeActivity.this, m.getId())) {
                    holder.dotView.setVisibility(View.VISIBLE);
                    AppPrefs.setFlagById(WhoRememberMeActivity.this, m.getId(), true);
                } else {
                    holder.dotView.setVisibility(View.GONE);
                }
                // A row counts as added when the reminder store has the same birthday or the same
                // phone, or when the id was added this session. In that case the action is made
                // unclickable.
                if (isSaved(m) || ignoredIds.contains(m.getId()) || isFollowed(m)) {
                    holder.addText.setText("已添加");
                    holder.addText.setTextColor(getResources().getColor(R.color.grey));
                    holder.actionIcon.setImageResource(R.drawable.action_added);
                    holder.actionLayout.setClickable(false);
                } else {
                    holder.addText.setText("添加");
                    holder.addText.setTextColor(getResources().getColor(R.color.grey_dark));
                    holder.actionIcon.setImageResource(R.drawable.action_add);
                    // A new listener holding this row's holder is set on each bind, so a click
                    // updates the row the match currently occupies.
                    holder.actionLayout.setOnClickListener(new AddClickListener(m, holder));
                }
            } else {
                // The anonymous section title goes on the first anonymous row. With
                // publicFriendCount 2, that is position 2.
                if (position == publicFriendCount) {
                    holder.titleText.setText("匿名好友");
                    holder.titleLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
                holder.actionLine.setVisibility(View.GONE);
                holder.actionLayout.setVisibility(View.GONE);
                holder.exposeLayout.setVisibility(View.GONE);
                holder.birthText.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
                holder.askLayout.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(WhoRememberMeActivity.this).load(m.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatarView);
                holder.nameText.setText("匿名好友");
                String hintText = buildDisplayText(m);
                holder.hintText.setText(hintText);
                holder.askLayout.setOnClickListener(new AskClickListener(m));
                // The contains check keeps a match from being stored twice when its row is bound
                // again on scroll.
                if (!unnamedFriends.contains(m))
                    unnamedFriends.add(m);
            }
            return view;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout titleLayout;
            TextView titleText;
            ImageView avatarView;
            ImageView dotView;
            TextView nameText;
            TextView birthText;
            TextView hintText;
            TextView addText;
            LinearLayout askLayout;
            View actionLine;
            LinearLayout friendsCircleLayout;
            LinearLayout actionLayout;
            LinearLayout exposeLayout;
            ImageView actionIcon;
        }

        /**
         * Sends the fixed askMessage to one anonymous match. A success shows the explanation
         * dialog, and a failure shows a toast.
         */
        class AskClickListener implements View.OnClickListener {

            Match m;

            AskClickListener(Match m) {
                this.m = m;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.trackEvent(WhoRememberMeActivity.this, "rememberMybirth_action", "ask");
                // The message text was built from the user's title when the activity was created,
                // so later title changes do not show up in it.
                BirthdayApi.askMessage(m.getId(), askMessage,
                        new ResultCallback<ParamRequest>() {

                            @Override
                            public void onStart() {
                                showLoadingDialog("正在发送...");
                            }

                            @Override
                            public void onResult(int statusCode,
                                                 ParamRequest obj) {
                                MobclickAgent.onEvent(WhoRememberMeActivity.this, "rememberMybirth_action", "askSuc");
                                dismissLoading();

                                showAskTip();
                            }

                            @Override
                            public void onError(ApiException e) {
                                showShortToast("发送失败");
                                dismissLoading();
                            }
                        });
            }

        }

        /**
         * Adds one public match to the reminders. The row is marked added right away, and the
         * upload is rolled back in the UI if it fails.
         */
        class AddClickListener implements View.OnClickListener {

            Match m;
            ViewHolder holder;

            public AddClickListener(Match m, ViewHolder holder) {
                this.m = m;
                this.holder = holder;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.trackEvent(WhoRememberMeActivity.this, "rememberMybirth_action", "add");
                // An already followed phone is shown as updated and others as added. Either way,
                // the row is made unclickable before the upload starts.
                if (isFollowed(m)) {
                    holder.addText.setText("已更新");
                    holder.actionIcon.setImageResource(R.drawable.action_updated);
                } else {
                    holder.addText.setText("已添加");
                    holder.actionIcon.setImageResource(R.drawable.action_added);
                }
                holder.addText.setTextColor(getResources().getColor(R.color.grey));
                holder.actionLayout.setClickable(false);
                // Recorded before the upload so that a rebind during the request keeps the row
                // marked as added.
                ignoredIds.add("" + m.getId());

                // 设置提醒选项：
                //1、如果添加后提醒人超过20个，只设置当天和提前3天（0 3）
                //2、如果没有超过，则都设置（0 1 7）
                int count = ReminderDao.getInstance().countByOper(ReminderDao.OperType.OPER_ALL);
                // Reminder options depend on the total after this add. With 19 existing reminders,
                // toAdd is 20 and the masks for 0, 1 and 7 days ahead are combined. With 20
                // existing, toAdd is 21 and only the 0- and 3-day masks are combined.
                int toAdd = count + 1;
                int option = toAdd <= 20 ? (AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask()) :
                        (AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_3.getMask());
                m.getPartner().setRemindFlags(option);

                final Person person = m.getPartner();

                // Normalizes the birth year and file URL before upload; the flags set above stay
                // unchanged.
                fillUserDefaults(m);

                // The upload carries the current time as the person's timestamp.
                person.setTimestamp(System.currentTimeMillis());
                BuddiesHelper.getInstance().uploadBuddy(person, new BuddiesHelper.StringListCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ArrayList<String> strings) {
                        ReminderDao.getInstance().notifyChanged();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Rolls back the optimistic mark. The refresh then rebinds the row to the
                        // add state, because the store does not report it either.
                        ignoredIds.remove("" + m.getId());
                        showShortToast("添加失败");
                        FriendListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Prepares a partner before upload. A year outside 1901–2049 is replaced with 1112, and the
     * year is cleared to 0 when the month, the day or the original year is 0. For example,
     * 1850/3/5 becomes 1112/3/5, while year 0 first becomes 1112 and then 0 again.
     */
    private void fillUserDefaults(Match match) {
        Person person = match.getPartner();
        int year = person.getYear();
        if (year < 1901 || year > 2049) {
            person.setYear(1112);
        }
        // Tests the local year read before the replacement, so an original 0 ends up as 0 and not
        // 1112.
        if (person.getMonth() == 0 || person.getDay() == 0 || year == 0) {
            person.setYear(0);
        }
        // When the partner has no valid file url, the match phone is used instead.
        if (StringUtils.isEmpty(person.getFirstValidFileUrl())) {
            person.setSingleFileUrl(match.getPhone());
        }
    }

    /**
     * Produces the hint line: an optional contact-friend prefix, followed by the match's gender
     * text and zodiac separated by a space.
     */
    private String buildDisplayText(Match m) {
        StringBuilder sb = new StringBuilder();
        if (isContactFriend(m))
            sb.append("通讯录好友 ");
        sb.append(m.getGenderText()).append(" ").append(m.getZodiac());
        return sb.toString();
    }

    private boolean isContactFriend(Match m) {
        // Matches are joined to contacts by their phone, so the phone must be in the same form
        // as the extracted phone numbers used as keys.
        return contactNames != null && contactNames.containsKey(m.getPhone());
    }

    /**
     * Returns an empty string when the phone is not in the phone book. The row then falls back to
     * the partner's title.
     */
    private String getContactName(Match m) {
        if (contactNames == null)
            return "";
        if (contactNames.containsKey(m.getPhone()))
            return contactNames.get(m.getPhone());
        return "";
    }


    /**
     * 读取好友电话本
     */
    public void readContacts() {
        // Replaced with a new, empty map before querying. Every early return therefore leaves an
        // empty map, which loadRememberedFriends treats as no permission.
        contactNames = new HashMap<String, String>();
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得电话本中开始一项的光标 必须先moveToNext()
        // ContactsContract.CommonDataKinds.Phone.CONTENT_URI表示电话号码的电话本
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        // Requests the contact id, name and number. Each phone row gives one entry, so a contact
        // with several numbers adds several keys.
        String[] projection = {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Runs on the background thread started by loadRememberedFriends.
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor == null) {
            return;
        }
        // An empty result closes the cursor and returns before the loop, leaving the map empty.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        while (cursor.moveToNext()) {
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String name = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            String number = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Numbers are normalized so that keys match the phone form used by matches. Numbers
            // that normalize to empty are skipped.
            number = StringUtils.extractPhone(number);
            if (TextUtils.isEmpty(number))
                continue;
            // A duplicate number keeps the name of the last row read.
            contactNames.put(number, name);
        }

        cursor.close();
    }

    /**
     * Followed means the reminder store already holds this match's phone.
     */
    public boolean isFollowed(Match m) {
        return ReminderDao.getInstance().hasPhone(m.getPhone());
    }

    /**
     * Saved means the reminder store holds a person with the same birthday as the partner.
     */
    public boolean isSaved(Match m) {
        return ReminderDao.getInstance().hasSameBirthday(m.getPartner());
    }

    /**
     * Shown after a successful ask, with the fixed requestMessage and one confirm button.
     */
    public void showAskTip() {
        // 这里做的是一个弹框的信息，做一个友好的提醒
        DialogUtils.showMessageWithButton(this, "问问Ta是谁?", requestMessage, "确定");
    }
}
