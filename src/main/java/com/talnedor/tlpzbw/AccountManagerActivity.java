/*
 * Shows the signed-in account: its id, phone, email, Weibo and WeChat bindings, a password entry,
 * identity certification and logout. onCreate registers a receiver for WeChat auth codes and binds
 * the fixed views. Each onResume first redraws from the cached account through refreshAccountInfo;
 * when online, loadAccountInfo then fetches the user from the server once, saves it, redraws and
 * checks the password status. Weibo binding runs through SSO authorize and WeChat binding through
 * a code broadcast, and both end in bindThirdParty. Bind and unbind results change the shared user
 * field, persist it with AppPrefs.saveAccount and call onResume to redraw.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.askbirthday.sns.ShareBase;
import com.talnedor.askbirthday.sns.ShareFactory;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Every row's text and click target is rebuilt from the user field on each refresh, so the screen
 * always matches the last cached or fetched account.
 */
public class AccountManagerActivity extends BaseActivity {

    /**
     * These views are looked up in initViews, and refreshAccountInfo and the password methods
     * write into them, so initViews must run before any refresh.
     */
    TextView idText;
    TextView phoneText;
    TextView phoneNameText;
    TextView emailText;
    TextView emailNameText;
    TextView sinaNameText;
    TextView sinaText;
    TextView weixinNameText;
    TextView weixinText;
    LinearLayout changePasswordLayout;
    LinearLayout changeEmailPsdLayout;
    Button logoffButton;

    /**
     * Replaced on each refreshAccountInfo call; bind, unbind and WeChat profile callbacks change
     * this same object and then persist it, so it must be loaded before any of them run.
     */
    UserAccount user;
    /**
     * Created and registered in onCreate; the WeChat bind button sends its auth request through
     * this handle.
     */
    IWXAPI wxApi;
    /**
     * Stays null until refreshPasswordState looks it up, which is why showChangePassword checks it
     * before writing.
     */
    private TextView passwordHintText;

    /**
     * Built anew on each Weibo bind tap; onActivityResult forwards results to it so the authorize
     * listener can fire.
     */
    private com.sina.weibo.sdk.auth.sso.SsoHandler weiboAuth;
    private WbShareHandler weiboShareHandler;

    /**
     * Request code for the ChangePasswordActivity launch made when no password is known.
     */
    private final int requestCode = 1;

    /**
     * Set after the first successful server fetch so later onResume calls redraw from the cache
     * only; nothing in this class resets it, while a failed fetch leaves it false so the next
     * resume retries.
     */
    boolean userInfoLoaded = false;

    /**
     * Passed to MobclickAgent in onResume and onPause so the page start and end events pair up.
     */
    String pageName = "AccountManagerActivity";

    /**
     * Receives the WeChat authorization code broadcast and starts the token exchange; a null
     * intent is ignored.
     */
    private final BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null)
                return;

            // A missing extra gives a null code, which is still handed to bindWeixinByCode.
            String code = intent.getStringExtra("code");
            bindWeixinByCode(code);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_manager_layout);
        setTitle("我的帐号");
        // Used later in onActivityResult and when unbinding Weibo to clear its stored
        // authorization.
        snsHandler = ShareFactory.getInstance(this, 0);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        // The app must be registered with the WeChat SDK before wxApi.sendReq can reach the WeChat
        // client.
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");

        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only this app's own broadcasts, while older versions
        // instead require senders to hold Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxCodeReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxCodeReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        // Runs after setContentView because every lookup inside it uses findViewById.
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver is not left attached to a
        // destroyed activity.
        unregisterReceiver(wxCodeReceiver);
        super.onDestroy();
    }

    /**
     * Binds views and the listeners that never change; listeners that depend on account state are
     * set in refreshAccountInfo.
     */
    public void initViews() {
        changeEmailPsdLayout = (LinearLayout) findViewById(R.id.changeEardPsd);
        changeEmailPsdLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(AccountManagerActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/account/pay_password");
                // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on this activity
                // while the browser opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        idText = (TextView) findViewById(R.id.account_id);
        phoneText = (TextView) findViewById(R.id.account_phone);
        phoneNameText = (TextView) findViewById(R.id.accountPhoneName);
        emailText = (TextView) findViewById(R.id.account_email);
        emailNameText = (TextView) findViewById(R.id.accountEmailName);
        sinaNameText = (TextView) findViewById(R.id.accountSinaName);
        sinaText = (TextView) findViewById(R.id.account_sina);
        weixinNameText = (TextView) findViewById(R.id.accountWeixinName);
        weixinText = (TextView) findViewById(R.id.account_weixin);
        changePasswordLayout = (LinearLayout) findViewById(R.id.change_password);
        logoffButton = (Button) findViewById(R.id.logoff);

        findViewById(R.id.certifyLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startCertify();
            }
        });
    }

    /**
     * Requires login, then asks the server for certify_state: "0" opens UserCertifyActivity and
     * "1" shows a toast; a null result, a missing state or any other value does nothing.
     */
    private void startCertify() {
        if (!isLoggedIn()) {
            showShortToast("请先登录");
            return;
        }
        ResultCallback<ParamRequest> callback = new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException t) {
                dismissLoading();
            }

            @Override
            public void onResult(int rescode, ParamRequest result) {
                dismissLoading();
                // The loading dialog is dismissed first, and the finishing check stops a new
                // screen or toast from starting after the user has left.
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                //0:未认证 1：已认证
                String certifyState = result.getParam("certify_state");

                if ("0".equals(certifyState)) {
                    // 开始认证
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, UserCertifyActivity.class);
                    startActivity(intent);
                } else if ("1".equals(certifyState)) {
                    showShortToast("已完成认证");
                }

            }

        };
        BirthdayApi.getCertifyStatus(callback);
    }

    /**
     * The cached account is drawn before the network check so the screen is filled even offline;
     * bind and unbind callbacks also call this method directly to redraw, which sends another
     * page-start event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        refreshAccountInfo();
        if (!BirthdayApi.isNetworkConnected(getApplicationContext())) {
            // Offline, the password entries are hidden because their state can't be confirmed
            // without the server.
            hideAccountLayouts();
            return;
        }

        loadAccountInfo();
    }

    /**
     * Hides both password-related rows; the next online refresh can show changePasswordLayout
     * again.
     */
    private void hideAccountLayouts() {
        changePasswordLayout.setVisibility(View.GONE);
        changeEmailPsdLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the account only when logged in and not yet loaded; errors are ignored, so the flag
     * stays false and the next onResume tries again.
     */
    public void loadAccountInfo() {

        if (isLoggedIn() && !userInfoLoaded) {

            BirthdayApi.fetchUser(AppPrefs.getUid(getApplicationContext()), new ResultCallback<LoginResult>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int resultCode, LoginResult result) {
                    if (result == null || isFinishing())
                        return;

                    // Set before redrawing so later resumes skip the fetch.
                    userInfoLoaded = true;
                    UserAccount checkDate = result.getUser();
                    // The account is saved before refreshAccountInfo, which reads it back from
                    // MyApplication rather than from this result.
                    AppPrefs.saveAccount(getApplicationContext(), checkDate);
                    refreshAccountInfo();
                    // Runs after the refresh so refreshPasswordState reads the updated user.
                    checkPasswordStatus();
                }

                @Override
                public void onError(ApiException t) {
                }
            });
        }
    }

    /**
     * Chooses where the password row leads: true opens NewChangePasswordActivity, false opens
     * ChangePasswordActivity for a result.
     */
    private boolean hasPassword = false;

    /**
     * Switches the password row to change mode; it is reached only when the server reports status
     * 1.
     */
    private void showChangePassword() {
        hasPassword = true;
        if (passwordHintText != null) {
            passwordHintText.setText("修改密码");
        }
        changePasswordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for the "password" status: "1" means a password exists and calls
     * showChangePassword; an empty status, any other number or an error falls back to
     * refreshPasswordState. For example, "0" leads to the set-password path.
     */
    private void checkPasswordStatus() {
        BirthdayApi.getUserStatus("password", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int resultCode, ParamRequest result) {
                String status = result.getParam("status");
                if (StringUtils.isEmpty(status)) {
                    refreshPasswordState();
                    return;
                }
                int stat = Integer.valueOf(status);
                if (stat == 1) {
                    showChangePassword();
                } else {
                    refreshPasswordState();
                }
            }

            @Override
            public void onError(ApiException t) {
                refreshPasswordState();
            }
        });
    }

    /**
     * Marks no password as known, then shows the set-password row only if a phone is bound
     * (isActive) or an email is present and verified. For example, an unverified email and no
     * phone hide the row.
     */
    public void refreshPasswordState() {
        hasPassword = false;
        if (user.isActive() || (!TextUtils.isEmpty(user.getEmail()) && user.getEmailVerified() == 1)) {
            // Looked up here so a later showChangePassword call can change the same hint text.
            passwordHintText = (TextView) findViewById(R.id.passwordHint);
            changePasswordLayout.setVisibility(View.VISIBLE);
            passwordHintText.setText("设置密码");

        } else {
            changePasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the account from MyApplication and rebuilds every row's text, colour and click
     * listener; the previous listeners are replaced on each call, so taps always act on the
     * current binding state.
     */
    public void refreshAccountInfo() {
        user = MyApplication.getInstance().getAccount();
        idText.setText("" + user.getUserId());
        // isActive is taken as "phone bound": the row shows the number with a change-binding
        // label, otherwise a bind prompt.
        phoneText.setText(Html.fromHtml(user.isActive() ? user.getPhone() + "   修改绑定" : "绑定手机号"));

        phoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the user field when tapped, so it follows the latest refresh rather than
                // the state at the time the listener was built.
                if (user.isActive()) {
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, NewPhoneRegistActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, RegisterByPhoneActivity.class);
                    intent.putExtra("type", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            }
        });
        // Email has three states: empty opens VerifyEmailActivity with type 0, verified
        // (emailVerified == 1) shows the masked address and type 1, and any other value shows the
        // masked address with a verify label and type 2.
        if (TextUtils.isEmpty(user.getEmail())) {
            emailText.setText("去绑定邮箱");
            emailText.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, VerifyEmailActivity.class);
                    intent.putExtra("type", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });
        } else if (user.getEmailVerified() == 1) {
            emailText.setText(maskEmail(user.getEmail()) + "   更改绑定");
            emailText.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, VerifyEmailActivity.class);
                    intent.putExtra("type", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });
        } else {
            emailText.setText(maskEmail(user.getEmail()) + "   去验证");
            emailText.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, VerifyEmailActivity.class);
                    intent.putExtra("type", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });
        }

        // The Weibo binding is the social account of mode KIND_1; if there is none, a red bind
        // button is shown, otherwise a grey unbind button.
        ArrayList<SnsAccount> sps = user.getSocialAccounts();
        SnsAccount sina = findBinding(SnsAccount.KIND_1, sps);
        if (sina == null) {
            sinaNameText.setText("新浪微博");
            sinaText.setText("绑定");
            sinaText.setTextColor(getResources().getColor(R.color.red));
            sinaText.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The Weibo SDK is initialised on every tap before the SSO and share handlers
                    // are built from this activity.
                    com.sina.weibo.sdk.WbSdk.install(AccountManagerActivity.this, new AuthInfo(AccountManagerActivity.this,
                            "YOUR_WEIBO_APP_KEY", "http://auth.example", "all"));
                    com.sina.weibo.sdk.auth.Oauth2AccessToken authToken = com.sina.weibo.sdk.auth.AccessTokenKeeper.readAccessToken(AccountManagerActivity.this);
                    weiboAuth = new com.sina.weibo.sdk.auth.sso.SsoHandler(AccountManagerActivity.this);
                    weiboShareHandler = new WbShareHandler(AccountManagerActivity.this);
                    // The share handler is registered only when a stored access token is still
                    // valid.
                    if (authToken.isSessionValid()) {
                        weiboShareHandler.registerApp();
                    }
                    // The authorize result reaches this listener through authorizeCallBack in
                    // onActivityResult; on success the Weibo uid and token are bound without
                    // forcing.
                    weiboAuth.authorize(new WbAuthListener() {

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void onSuccess(com.sina.weibo.sdk.auth.Oauth2AccessToken token) {
                            bindThirdParty(SnsAccount.KIND_1, token.getUid(), token.getToken(), false);
                        }

                        @Override
                        public void onFailure(com.sina.weibo.sdk.auth.WbConnectErrorMessage error) {
                            showShortToast(error.getErrorCode() + ":" + error.getErrorMessage());
                        }
                    });
                }
            });
        } else {
            // A non-empty summary is appended in parentheses, so a summary of "abc" shows the name
            // followed by "（abc）".
            if (StringUtils.isEmpty(sina.getSummary())) {
                sinaNameText.setText("新浪微博");
            } else {
                sinaNameText.setText("新浪微博（" + sina.getSummary() + "）");
            }
            sinaText.setText("解除绑定");
            sinaText.setTextColor(getResources().getColor(R.color.grey));
            // The binding's cover is what bindThirdParty stored as the openId, and it is the value
            // sent when unbinding.
            sinaText.setOnClickListener(new UnbindClickListener(SnsAccount.KIND_1, sina.getCover()));
        }
        // WeChat follows the same pattern as Weibo, using mode KIND_5.
        SnsAccount weixin = findBinding(SnsAccount.KIND_5, sps);
        if (weixin == null) {
            weixinText.setText("绑定");
            weixinNameText.setText("微信");
            weixinText.setTextColor(getResources().getColor(R.color.red));
            weixinText.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only the request is sent here; binding continues when wxCodeReceiver
                    // receives a broadcast carrying a code.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "bond";
                    wxApi.sendReq(req);
                }
            });
        } else {
            if (StringUtils.isEmpty(weixin.getSummary())) {
                weixinNameText.setText("微信");
            } else {
                weixinNameText.setText("微信（" + weixin.getSummary() + "）");
            }
            weixinText.setTextColor(getResources().getColor(R.color.grey));
            weixinText.setText("解除绑定");
            weixinText.setOnClickListener(new UnbindClickListener(SnsAccount.KIND_5, weixin.getCover()));
        }

        // Reads hasPassword when tapped, so it follows whichever of checkPasswordStatus or
        // refreshPasswordState ran last.
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (hasPassword) {
                    CommonUtils.trackEvent(AccountManagerActivity.this, "password_modify", "click");
                    Intent intent = new Intent(AccountManagerActivity.this, NewChangePasswordActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, ChangePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // This branch runs only when hasPassword is false, so the extra is always
                    // false.
                    intent.putExtra("passwordStatus", hasPassword);
                    startActivityForResult(intent, requestCode);
                }

            }
        });

        logoffButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmLogout();
            }
        });

    }

    /**
     * Returns the first account whose mode matches, so with duplicates the earliest one wins; a
     * null or empty list, or no match, gives null.
     */
    public SnsAccount findBinding(int mode, ArrayList<SnsAccount> sps) {
        if (null == sps || sps.size() == 0)
            return null;
        for (SnsAccount it : sps)
            if (it.getMode() == mode)
                return it;
        return null;
    }

    /**
     * Exchanges the WeChat code on the server for access_token and openid; if either is empty it
     * stops silently, and an error shows the server message.
     */
    public void bindWeixinByCode(String code) {
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int where, ParamRequest result) {
                if (result == null)
                    return;
                String accessToken = result.getParam("access_token");
                String openId = result.getParam("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    return;
                }
                bindThirdParty(SnsAccount.KIND_5, openId, accessToken, false);
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Posts the binding to the server. A 409 error offers to resend with forceUpdate true, and any
     * other error shows a toast. On success the binding is added locally, persisted and the screen
     * redrawn.
     */
    public void bindThirdParty(final int type, final String openId, final String accessToken, final boolean forceUpdate) {
        BirthdayApi.connectSns(type, openId, accessToken, forceUpdate, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException t) {
                dismissLoading();
                // On conflict the server message is shown, and confirming resends the same openId
                // and token with forceUpdate true; cancelling leaves the account unchanged.
                if (t.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(AccountManagerActivity.this, "", t.getMessage(), "修改", new DialogListeners.ButtonClickListener() {

                        @Override
                        public void onClick(int which) {
                            bindThirdParty(type, openId, accessToken, true);
                        }
                    }, "取消", null);
                } else {
                    showShortToast(t.getMessage());
                }
            }

            @Override
            public void onResult(int where, ParamRequest result) {
                dismissLoading();
                SnsAccount m = new SnsAccount();
                m.setMode(type);
                // The openId goes in cover and the token in title; the cover is later passed to
                // unbindAccount.
                m.setCover("" + openId);
                m.setTitle(accessToken);
                user.addSocialAccount(m);
                AppPrefs.saveAccount(getApplicationContext(), user);
                // For WeChat, the profile is fetched afterwards to fill the nickname, avatar and
                // unionId.
                if (type == SnsAccount.KIND_5)
                    // 保存昵称
                    fetchWeixinInfo(accessToken, openId);
                // Redraws from the updated cache; the server is fetched again only if the first
                // load has not yet succeeded.
                AccountManagerActivity.this.onResume();
            }
        });
    }

    /**
     * Copies the WeChat nickname and avatar URL into the local profile only where those fields are
     * empty, and stores the unionId in the WeChat binding's intro before saving both.
     */
    private void fetchWeixinInfo(String accessToken, String openId) {
        BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {

            @Override
            public void onResult(int where, WechatUser result) {

                Person p = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(p.getTitle())) {
                    p.setTitle(result.getNickname());
                }
                if (StringUtils.isEmpty(p.getLinkUrl())) {
                    p.setLinkUrl(result.getHeadImgUrl());
                }
                // Looked up again because the binding added in bindThirdParty is the one to
                // update.
                SnsAccount info = findBinding(SnsAccount.KIND_5, user.getSocialAccounts());
                if (info != null) {
                    // 保存头像
                    info.setIntro(result.getUnionId());
                    AppPrefs.saveAccount(AccountManagerActivity.this, user);
                }
                // The profile is saved even when no WeChat binding was found.
                AppPrefs.saveUserMsg(MyApplication.getInstance().getApplicationContext(), p, true);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException t) {

                showShortToast("获取微信呢称失败");
            }
        });
    }

    /**
     * Carries one binding's kind and value from the tap into confirmUnbind.
     */
    class UnbindClickListener implements View.OnClickListener {
        int type;
        String value;

        UnbindClickListener(int type, String value) {
            this.type = type;
            this.value = value;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            confirmUnbind(type, value);
        }

    }

    /**
     * Builds the prompt by appending the platform name for the four known kinds; any other kind
     * gets no name. For example, KIND_5 gives "是否解除绑定微信帐号".
     */
    public void confirmUnbind(final int type, final String value) {
        String str = "是否解除绑定";
        if (type == SnsAccount.KIND_6)
            str += "QQ";
        else if (type == SnsAccount.KIND_2)
            str += "人人";
        else if (type == SnsAccount.KIND_1)
            str += "新浪微博";
        else if (type == SnsAccount.KIND_5)
            str += "微信";

        str += "帐号";

        DialogUtils.showDialogWithConfirmListeners(AccountManagerActivity.this, "", str, "解除绑定", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int which) {
                unbindAccount(type, value);
            }
        }, "取消", null);
    }

    public void confirmLogout() {

        // The confirm dialog runs logout only when the user confirms.
        DialogUtils.showConfirmDialog(AccountManagerActivity.this, "确认要退出登录吗? 退出登录后将不能备份生日到云端。", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int which) {
                logout();
            }
        });
    }

    /**
     * Clears the stored version and opens GuideForNew before AuthHelper.logout runs.
     */
    private void logout() {
        AppPrefs.removeVersion(this);
        Intent intent = new Intent();
        intent.setClass(AccountManagerActivity.this, GuideForNew.class);
        startActivity(intent);
        AuthHelper.logout(this);
    }

    /**
     * Set in onCreate; the null checks in unbindAccount and onActivityResult guard against its use
     * before then.
     */
    private ShareBase snsHandler = null;

    /**
     * Asks the server to drop the binding. Any error shows the server message and offers phone
     * binding. On success every local account of that kind is removed and saved; Weibo also clears
     * its stored authorization, the cache directory, cookies and WebView databases. The screen is
     * then redrawn.
     */
    public void unbindAccount(final int type, final String value) {
        BirthdayApi.disconnectSns(type, value, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException t) {
                dismissLoading();
                DialogUtils.showDialogWithConfirmListeners(AccountManagerActivity.this, "", t.getMessage(), "去绑定手机号", new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent();
                        intent.setClass(AccountManagerActivity.this, RegisterByPhoneActivity.class);
                        intent.putExtra("type", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                }, "取消", null);
            }

            @Override
            public void onResult(int where, ParamRequest result) {
                dismissLoading();
                user.removeSocialAccountsByType(type);

                AppPrefs.saveAccount(getApplicationContext(), user);

                if (snsHandler != null && type == SnsAccount.KIND_1) {
                    snsHandler.clearAuth();
                    File file = getApplicationContext().getCacheDir();

                    // Only direct children are deleted before the cache directory itself.
                    if (null != file && file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();

                        for (File f : files) {
                            f.delete();
                        }
                        file.delete();
                    }

                    CookieSyncManager.createInstance(getApplicationContext());
                    // Removes all WebView cookies for the app.
                    CookieManager.getInstance().removeAllCookie();
                    Log.e("AccountManager", "delete the cookie");

                    // deleteDatabase returns false for a database that doesn't exist, so missing
                    // files do not stop the cleanup.
                    getApplicationContext().deleteDatabase("webview.db");
                    getApplicationContext().deleteDatabase("webviewCache.db");
                    getApplicationContext().deleteDatabase("webviewCookiesChromium.db");

                }
                // Redraws so the row flips back to the red bind button.
                AccountManagerActivity.this.onResume();
            }
        });
    }

    public String maskEmail(String email) {
        String[] newMail = email.split("@");
        if (newMail.length == 1) {
            return email;
        }
        String str = newMail[0];
        return str.substring(0, 1) + "**@" + newMail[1];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // Results are forwarded to both SDK handlers so their pending callbacks can complete.
        if (this.snsHandler != null) {
            this.snsHandler.onActivityResult(requestCode, resultCode, i);
        }

        if (this.weiboAuth != null) {
            this.weiboAuth.authorizeCallBack(requestCode, resultCode, i);
        }
        // A successful result for request code 0 logs the user out.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            AuthHelper.logout(this);
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Home sets the result and finishes, and the superclass still handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }
        boolean handled = super.onOptionsItemSelected(item);
        // Reports whether the item was handled to the analytics agent.
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass finishes the activity.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Sets RESULT_OK only when MyApplication reports that the main frame has not started;
     * otherwise the default result stands.
     */
    public void finishWithResult() {
        if (!MyApplication.getInstance().isMainFrameStarted())
            setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started.
        MobclickAgent.onPageEnd(pageName);
    }
}
