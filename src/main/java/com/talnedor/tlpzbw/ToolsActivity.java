/*
 * Shows a toolbox screen whose entries open birthday wiki, personality, daily luck, numerology and
 * name-comparison pages. Most entries require login, and some also require a bound WeChat account.
 * At startup the screen takes the user profile from the application or fetches it, then fills the
 * wiki card and the personality summary from the API. WeChat binding runs as a chain: an auth
 * request goes to WeChat, the code comes back as a local broadcast, it is traded for a token,
 * linked to the account on the server, saved in preferences, and finally enriched with WeChat
 * profile data. Returns from login screens re-run the step that needed the login.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.StatusHolder;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.reminder.dao.WikiDatabase;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.BirthWiki;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.AstroPersonality;
import com.talnedor.app.entity.SectionGroup;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.http.ImageManager;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ToolsActivity extends BaseFragmentActivity {
    @BindView(R.id.baikeLayout)
    RelativeLayout baikeLayout;
    @BindView(R.id.tv_baikeTitle)
    TextView tvBaikeTitle;
    @BindView(R.id.tv_baikeText)
    TextView tvBaikeText;
    @BindView(R.id.characterLayout)
    RelativeLayout characterLayout;
    @BindView(R.id.tv_characterText)
    TextView tvCharacterText;
    @BindView(R.id.luckyLayout)
    RelativeLayout luckyLayout;
    @BindView(R.id.rememberLayout)
    RelativeLayout rememberLayout;
    @BindView(R.id.smsLayout)
    RelativeLayout smsLayout;
    @BindView(R.id.numerologyLayout)
    RelativeLayout numerologyLayout;
    @BindView(R.id.nameLayout)
    RelativeLayout nameLayout;

    /**
     * The profile the screen works from, set in loadUserProfile. Most handlers read it and assume
     * it is non-null once initContent has run.
     */
    private Person userProfile;
    /**
     * Account record holding the linked social accounts, filled by checkWeChatBound or
     * handleWeChatCode. It must be set before a bind succeeds, because bindAccount's result
     * handler adds to it.
     */
    private UserAccount accountStore;
    /**
     * Created and registered in onCreate; requestWeChatAuth sends through it.
     */
    private IWXAPI wxApi;

    /**
     * Receives the authorization result broadcast on the action registered in onCreate and passes
     * its code extra on to the token exchange.
     */
    private final BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs first, so every delivery is recorded, including one with a
            // null intent.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            // A missing extra yields null here, and that null is still handed to handleWeChatCode.
            String code = intent.getStringExtra("code");
            handleWeChatCode(code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_layout);
        ButterKnife.bind(this);
        setTitle("工具箱");
        // The client must be registered under the app id before sendReq is used.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // From Android 13, a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions instead
        // require senders to hold the permission in Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxResultReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxResultReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        loadUserProfile();
    }

    /**
     * Uses the profile cached by the application when there is one; otherwise it fetches the
     * profile under a progress dialog and continues to initContent only on success. An error shows
     * a toast and leaves the cards empty. This method runs again after a successful login (request
     * code 1).
     */
    private void loadUserProfile() {
        userProfile = MyApplication.getInstance().getUserInfo();
        if (userProfile == null) {
            BirthdayApi.getMe(new ResultCallback<Person>() {
                @Override
                public void onStart() {
                    showProgressDialog("");
                }

                @Override
                public void onError(ApiException exception) {
                    dismissProgressDialog();
                    // Callbacks can arrive after the user has left, so checking isFinishing avoids
                    // touching a closing activity.
                    if (isFinishing()) {
                        return;
                    }
                    showToast(exception.getMessage());
                }

                @Override
                public void onResult(int statusCode, Person user) {
                    dismissProgressDialog();
                    if (isFinishing()) {
                        return;
                    }
                    userProfile = user;
                    initContent();
                }
            });
        } else {
            initContent();
        }
    }

    /**
     * Closes the screen when no profile is available, since every card below reads from it.
     */
    private void initContent() {
        if (userProfile == null) {
            finish();
            return;
        }
        loadBaike();
        bindCharacterLayout();
        bindLuckyLayout();
    }

    /**
     * SINGLE_TOP reuses an instance already on top instead of stacking a new one. NO_USER_ACTION
     * keeps this activity's user-leaving callback from firing.
     */
    @OnClick(R.id.rememberLayout)
    public void setupRemember() {
        Intent intent = new Intent(ToolsActivity.this, WhoRememberMeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.smsLayout)
    public void setupSms() {
        if (!isLoggedIn()) {
            openLogin();
            showToast("请登录后使用");
            return;
        }
    }

    /**
     * This handler and setupNamePK both go through checkWeChatBound, which may open login or the
     * bind prompt instead of the page.
     */
    @OnClick(R.id.numerologyLayout)
    public void setupNumerology() {
        if (!checkWeChatBound()) {
            return;
        }
        openNumerology();
    }

    @OnClick(R.id.nameLayout)
    public void setupNamePK() {
        if (!checkWeChatBound()) {
            return;
        }
        openNamePK();
    }

    private void openNumerology() {
        Intent intent = new Intent(ToolsActivity.this, NumerologyActivity.class);
        // Request code 5 makes onActivityResult show the rate dialog on return.
        startActivityForResult(intent, 5);
    }

    private void openNamePK() {
        Intent intent = new Intent(ToolsActivity.this, NamePKActivity.class);
        startActivity(intent);
    }

    private void bindLuckyLayout() {
        // The click passes through the analytics hook before running the luck flow.
        luckyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onLuckyClick();
            }
        });
    }

    /**
     * A logged-in user takes one of three paths. With no birthday, the user goes to the birthday
     * form. With a local avatar file, the file is uploaded first and then the luck page opens.
     * Otherwise the page opens at once. A logged-out user goes to login with request code 2, and
     * an OK result from that login calls this method again.
     */
    private void onLuckyClick() {
        if (isLoggedIn()) {
            if (!userProfile.hasBirthday()) {
                promptCompleteBirth();
            } else if (StringUtils.isNotEmpty(userProfile.getAvatar()) && userProfile.getAvatar().startsWith("file")
                    && new File(userProfile.getAvatar().substring(7)).exists()) {
                // Upload the local avatar first so the page can show it
                QiniuUploader.uploadImageWithDefaultKey(getApplicationContext(), 4,
                        ImageManager.getInstance().getCacheFile(userProfile.getAvatar()).getAbsolutePath(),
                        new ResultCallback<QiniuUploadResp>() {
                            @Override
                            public void onStart() {
                                showProgressDialog("请稍候...");
                            }

                            @Override
                            public void onError(ApiException exception) {
                                // An upload failure does not block the page; it opens with the old
                                // avatar.
                                dismissProgressDialog();
                                openTodayLuck();
                            }

                            @Override
                            public void onResult(int statusCode, QiniuUploadResp resp) {
                                if (isFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                // The uploaded URL replaces the local path and the profile is
                                // synced in the background. The luck page opens without waiting
                                // for that sync.
                                userProfile.setAvatar(resp.getUrl());
                                BuddiesHelper.getInstance().uploadSingleBuddy(userProfile, new BuddiesHelper.ActionCallback() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Signals the reminder store that data changed, once the
                                        // profile sync succeeds.
                                        ReminderDao.getInstance().notifyChanged();
                                    }
                                });
                                openTodayLuck();
                            }
                        });
            } else {
                openTodayLuck();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(ToolsActivity.this, LoginActivity.class);
            intent.putExtra("forLog", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // Request code 2 routes a successful login back into onLuckyClick.
            startActivityForResult(intent, 2);
        }
    }

    private void openTodayLuck() {
        Intent intent = new Intent(ToolsActivity.this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.app.example/a/todayLuck");
        // Request code 3 shows the rate dialog on return.
        startActivityForResult(intent, 3);
    }

    private void promptCompleteBirth() {
        showToast("请完善生日信息");
        Intent intent = new Intent(ToolsActivity.this, AddBirthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sets the card's click action, then loads the personality summary. An auth token is fetched
     * first, and its token and secret go with the profile's gender and birth data into the
     * personality request. An error at either step leaves the card text unchanged.
     */
    private void bindCharacterLayout() {
        characterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openCharacter();
            }
        });
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(AuthToken token) {
                if (isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.getPersonality(token.getToken(), token.getSecret(), userProfile.getGender(),
                        userProfile.getBirthYear(), userProfile.getBirthMonth(), userProfile.getBirthDay(),
                        userProfile.getBirthTime(), userProfile.getBirthLunar(),
                        "", new ResultCallback<SectionGroup>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(ApiException e) {
                            }

                            @Override
                            public void onResult(int statusCode, SectionGroup group) {
                                if (isFinishing() || group == null) {
                                    return;
                                }
                                // Personality strings are joined with "、", so sections A and B
                                // become "A、B". Each section is cast to AstroPersonality, so the
                                // list must hold only that type. A null or empty list keeps the
                                // old text.
                                if (group.getSections() != null && group.getSections().size() > 0) {
                                    StringBuilder text = new StringBuilder();
                                    for (int i = 0; i < group.getSections().size(); i++) {
                                        if (i != 0) {
                                            text.append("、");
                                        }
                                        text.append(((AstroPersonality) group.getSections().get(i)).getPersonality());
                                    }
                                    tvCharacterText.setText(text.toString());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Opens the personality page with the birth data as query parameters; it requires login and a
     * bound WeChat account.
     */
    private void openCharacter() {
        if (!checkWeChatBound()) {
            return;
        }
        Intent intent = new Intent(ToolsActivity.this, WebBrowserActivity.class);
        StringBuilder param = new StringBuilder();
        // An unknown year is sent as 0 instead of the stored year.
        param.append("birth_y=" + (userProfile.isYearUnknown() ? 0 : userProfile.getBirthYear()));
        param.append("&birth_m=" + userProfile.getBirthMonth());
        param.append("&birth_d=" + userProfile.getBirthDay());
        param.append("&birth_l=" + userProfile.getBirthLunar());
        param.append("&birth_t=" + userProfile.getBirthTime());
        // Name and avatar URL are URL-encoded because they can contain spaces, & or non-ASCII
        // text.
        param.append("&name=" + URLEncoder.encode(userProfile.getName()));
        param.append("&avatar=" + URLEncoder.encode(userProfile.getAvatarUrl()));
        intent.putExtra("url", "https://m.app.example/game/character?" + param.toString());
        // Request code 6 shows the rate dialog on return.
        startActivityForResult(intent, 6);
    }

    /**
     * Looks up the wiki entry for the birth date, shows it on the card, and saves it locally, then
     * sets the card's click action. When there is no solar date, both the lookup and the click
     * action are skipped.
     */
    public void loadBaike() {
        // A year of 1112 stands in when the birth year is unknown
        final SolarDate baikeDate = userProfile.isYearUnknown() ? new SolarDate(1112,
                userProfile.getBirthMonth(), userProfile.getBirthDay()) : userProfile.getSolarDate();
        if (baikeDate == null) {
            return;
        }
        BirthdayApi.getWikiByDate(baikeDate.getYear(),
                baikeDate.getMonth(), baikeDate.getDay(), new ResultCallback<StatusHolder>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onResult(int statusCode, StatusHolder statusHolder) {
                        // A missing holder or entry leaves the card as it is.
                        if (statusHolder == null || statusHolder.getStatus() == null) {
                            return;
                        }
                        BirthWiki baike = statusHolder.getStatus();
                        // The title is cut after its first "日". If there is none, indexOf gives -1
                        // and substring(0) keeps the whole title.
                        int idx = baike.getTitle().indexOf("日");
                        tvBaikeTitle.setText("生日百科  " + baike.getTitle().substring(idx + 1));
                        tvBaikeText.setText(baike.getContent());
                        // Saved with the month and day only, not the year.
                        WikiDatabase.getInstance().insertWiki(baike, baikeDate.getMonth(), baikeDate.getDay());
                    }
                });
        baikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The analytics event is recorded before the wiki opens.
                MobclickAgent.onEvent(getApplicationContext(), "birth_detailaction", "wiki");
                openWiki();
            }
        });
    }

    private void promptFillBirthInfo() {
        showToast("请完善生日信息");
        Intent intent = new Intent(ToolsActivity.this, AddBirthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the full wiki page for the user. It needs login and a birthday, and the birthday check
     * reads the application's current profile, not userProfile. Request code 4 shows the rate
     * dialog on return.
     */
    public void openWiki() {
        if (!isLoggedIn()) {
            openLogin();
            return;
        }
        Person user = MyApplication.getInstance().getUserInfo();
        if (!user.hasBirthday()) {
            promptFillBirthInfo();
            return;
        }
        Intent newIntent = new Intent(this, WebBrowserActivity.class);
        StringBuilder param = new StringBuilder();
        param.append("name=" + URLEncoder.encode(userProfile.getName()));
        SolarDate date = userProfile.getSolarDate();
        // The year is sent only when known. Without a solar date, the raw birth month and day are
        // used instead.
        if (date != null) {
            if (!userProfile.isYearUnknown()) {
                param.append("&year=" + date.getYear());
            }
            param.append("&month=" + date.getMonth());
            param.append("&day=" + date.getDay());
        } else {
            param.append("&month=" + userProfile.getBirthMonth());
            param.append("&day=" + userProfile.getBirthDay());
        }
        newIntent.putExtra("url", "https://m.app.example/tool/wiki/result/common?" + param.toString());
        startActivityForResult(newIntent, 4);
    }

    /**
     * Returns true only for a logged-in user whose WeChat account has a non-empty access token.
     * Otherwise it starts login or offers a bind dialog and returns false, and callers simply
     * stop. It also refreshes accountStore, which a later bind result writes into.
     */
    private boolean checkWeChatBound() {
        if (!isLoggedIn()) {
            openLogin();
            return false;
        }
        // 是否已绑定
        accountStore = MyApplication.getInstance().getAccount();
        SnsAccount wechatAccount = CommonUtils.getAccountByType(SnsAccount.WEIXIN);
        if (wechatAccount == null || TextUtils.isEmpty(wechatAccount.getAccessToken())) {
            DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "请先绑定微信再使用", "确定", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    requestWeChatAuth();
                }
            }, "取消", null);
            return false;
        }
        return true;
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(ToolsActivity.this, LoginActivity.class);
        intent.putExtra("forLog", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 1);
    }

    /**
     * The result does not come back here: the authorization code arrives later at wxResultReceiver
     * as a broadcast.
     */
    private void requestWeChatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }

    /**
     * Trades the authorization code for an access token and an open id, then links them as a
     * WeChat account. accountStore is filled here in case checkWeChatBound has not set it. A
     * response missing either value ends the chain silently.
     */
    public void handleWeChatCode(String code) {
        if (accountStore == null) {
            accountStore = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showToast("微信授权失败");
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                if (response == null) {
                    return;
                }
                String accessToken = response.getParam("access_token");
                String openid = response.getParam("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openid)) {
                    return;
                }
                // force is false on the first try; a 409 conflict can retry with true.
                bindAccount(SnsAccount.WEIXIN, openid, accessToken, false);
            }
        });
    }

    /**
     * Links a social account to the user on the server. A 409 error shows the server's message
     * with a button that repeats the call with force set to true; any other error shows a toast.
     * On success the account is added to accountStore and saved to preferences, and for WeChat the
     * profile details are fetched next.
     */
    public void bindAccount(final int type, final String openId, final String accessToken,
                            final boolean force) {
        BirthdayApi.connectSns(type, openId, accessToken, force, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                if (exception.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(ToolsActivity.this,
                            "", exception.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    bindAccount(type, openId, accessToken, true);
                                }
                            }, "取消", null);
                } else {
                    showToast("绑定失败");
                }
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                dismissProgressDialog();
                SnsAccount account = new SnsAccount();
                account.setType(type);
                // Concatenating with "" turns a null openId into the text "null" instead of
                // storing null.
                account.setOpenId("" + openId);
                account.setAccessToken(accessToken);
                accountStore.addAccount(account);
                AppPrefs.saveAccount(ToolsActivity.this, accountStore);
                if (type == SnsAccount.WEIXIN) {
                    fetchWeChatInfo(accessToken, openId);
                }
            }
        });
    }

    private void fetchWeChatInfo(String token, String openId) {
        BirthdayApi.getWeixinUserInfo(token, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信信息失败");
            }

            @Override
            public void onResult(int statusCode, WechatUser response) {
                // Name and avatar are taken from WeChat only when the current ones are empty, so
                // values the user set are kept.
                Person currentUser = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(currentUser.getName())) {
                    currentUser.setName(response.getNickname());
                }
                if (StringUtils.isEmpty(currentUser.getAvatar())) {
                    currentUser.setAvatar(response.getAvatar());
                }
                // The union id is written onto the stored WeChat entry, and the accounts are saved
                // again.
                SnsAccount wechatInfo = findAccountByType(SnsAccount.WEIXIN, accountStore.getAccounts());
                if (wechatInfo != null) {
                    wechatInfo.setUnionId(response.getUnionId());
                    AppPrefs.saveAccount(ToolsActivity.this, accountStore);
                }
            }
        });
    }

    /**
     * Returns the first account with the given type. Returns null for a null or empty list, or
     * when nothing matches.
     */
    public SnsAccount findAccountByType(int type, ArrayList<SnsAccount> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (SnsAccount account : list) {
            if (account.getType() == type) {
                return account;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // logged.
        try {
            unregisterReceiver(wxResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 1 and 2 come from login screens and act only on RESULT_OK: 1 reloads the profile and
     * content, and 2 resumes the luck flow. Codes 3 to 6 come from the web and numerology pages
     * and show the rate dialog whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                loadUserProfile();
            } else if (requestCode == 2) {
                onLuckyClick();
            }
        }
        switch (requestCode) {
            case 3:
            case 4:
            case 5:
            case 6:
                syncAfterActivity();
                break;
            default:
                break;
        }
    }

    private void syncAfterActivity() {
        CommonUtils.showRateDialog(this);
    }
}
