/*
 * Gates an invite-friends screen behind login and a WeChat binding. After login it asks the
 * backend whether WeChat is bound and shows the invite fragment if so. Otherwise it starts WeChat
 * authorization and gets the auth code back through a broadcast receiver. It then exchanges that
 * code for an access token and openid and posts the binding to the backend. Finally it stores the
 * social account, fills the profile from WeChat and shows the fragment. The receiver lives from
 * onCreate to onDestroy, and login returns through onActivityResult with request code 0.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.fragement.InvieteFragment;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class InviteAddBirthdayActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_addbirth_layout);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions instead require senders to hold Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        ButterKnife.bind(this);
        setTitle("邀请好友填写生日");
        ensureLoggedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the destroyed activity would keep a
        // registered receiver.
        unregisterReceiver(codeReceiver);
    }

    /**
     * When isNetworkReady() is false, a dialog offers login: confirming starts LoginActivity with
     * request code 0, handled in onActivityResult, and cancelling closes the activity.
     */
    private void ensureLoggedIn() {
        if (!isNetworkReady()) {
            DialogUtils.showDialogWithConfirmListeners(this, "",
                    "需要先登录，是否登录？", "登录", new DialogListeners.ButtonClickListener() {

                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent();
                            intent.setClass(InviteAddBirthdayActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 0);
                        }
                    }, "取消", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            finish();
                        }
                    });

        } else {
            loadBindingStatus();

        }


    }


    /**
     * Asks the backend for the WeChat binding state. A progress dialog is shown in onStart and
     * dismissed on either outcome. A network error, a null or empty body, or any parse exception
     * shows a toast and closes the activity.
     */
    private void loadBindingStatus() {
    // 获取微信的登錄态信息


        BirthdayApi.getWxStatus(new ResultCallback<ParamRequest>() {
            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                showToast("未知错误，请重试");
                finish();
            }

            @Override
            public void onResult(int statusCode, ParamRequest t) {
                // The request may finish after the user has left, so no dialog or fragment is
                // shown on a closing activity.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (t != null && StringUtils.isNotEmpty(t.getBody())) {
                    try {
                        JSONObject jsonObject = t.parseBody();
                        boolean blind;
                        // optInt returns 0 for a missing key, so a body without "binding" counts
                        // as not bound and leads to the bind dialog.
                        blind = jsonObject != null && jsonObject.optInt("binding") == 1;
                        if (blind) {
                            showInviteFragment();
                        } else {
                            DialogUtils.showDialogWithConfirmListeners(InviteAddBirthdayActivity.this, "",
                                    "为了能正常获取好友填写的生日信息需要绑定微信", "绑定", new DialogListeners.ButtonClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            startWechatBind();
                                        }
                                    }, "取消", new DialogListeners.ButtonClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                    finish();
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知错误，请重试");
                        finish();
                    }
                } else {
                    showToast("未知错误，请重试");
                    finish();
                }
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
        });

    }


    /**
     *  获取微信AccessToken 相关信息
     */
    IWXAPI wxApi;

    /**
     * Holds 0, the same value passed literally to startActivityForResult and matched in
     * onActivityResult, where the parameter of that name hides this field.
     */
    private final int requestCode = 0;

    /**
     * Sends a SendAuth request with scope snsapi_userinfo and state "bond". No result comes back
     * here; codeReceiver takes the "code" extra of the "com.octinn.weixin" broadcast and passes it
     * to exchangeWeixinCode.
     */
    private void startWechatBind() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        wxApi.sendReq(req);
    }


    /**
     * Replaces whatever is in R.id.container with a new InvieteFragment. commitAllowingStateLoss
     * lets this run from network callbacks even after the activity state has been saved.
     */
    private void showInviteFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        InvieteFragment fragment = new InvieteFragment();
        // The replace call runs as an argument, so the transaction gets exactly one replace and
        // VdsAgent receives its return value.
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.container, fragment,
                fragmentTransaction.replace(R.id.container, fragment));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request (code 0) is handled; if isNetworkReady() is still false after
        // returning, nothing more happens and the screen stays empty.
        switch (requestCode) {
            case 0:
                if (isNetworkReady()) {
                    loadBindingStatus();
                }
                break;
        }
    }


    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            // The code may be null if the extra is absent; it is passed on unchanged.
            String code = intent.getStringExtra("code");
            exchangeWeixinCode(code);
        }
    };

    /**
     * Exchanges the WeChat auth code for an access token and openid. A null result or either value
     * being empty ends silently, and a network error only shows a toast, leaving the activity
     * open.
     */
    public void exchangeWeixinCode(String code) {
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onError(ApiException exception) {
                showToast("微信授权失败，请重试");
            }

            @Override
            public void onResult(int statusCode, ParamRequest t) {
                if (t == null) {
                    return;
                }
                String at = t.getParam("access_token");
                String oi = t.getParam("openid");

                if (StringUtils.isEmpty(at) || StringUtils.isEmpty(oi)) {
                    return;
                }
                // The openid goes in as cover and the access token as title; loadWechatProfile
                // later receives them back in (token, openid) order.
                saveBirthday(SnsAccount.KIND_5, oi, at, false);


            }

            @Override
            public void onStart() {
            }
        });
    }



    /**
     * Posts the social binding to the backend with modify false at first. A 409 error shows the
     * server message, and "修改" repeats the same call with modify true. Cancel just closes the
     * dialog, and other errors only toast.
     */
    public void saveBirthday(final int mode, final String cover, final String title,
                             final boolean modify) {
        // 向后台提交绑定信息

        BirthdayApi.connectSns(mode, cover, title, modify, new ResultCallback<ParamRequest>() {

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                if (exception.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(InviteAddBirthdayActivity.this,
                            "", exception.getMessage(), "修改",
                            new DialogListeners.ButtonClickListener() {

                                @Override
                                public void onClick(int which) {
                                    saveBirthday(mode, cover, title, true);
                                }
                            }, "取消", null);
                } else {
                    showToast("绑定失败，请重试");
                }

            }


            @Override
            public void onResult(int statusCode, ParamRequest t) {
                dismissProgressDialog();
                // On success the binding is mirrored locally: a new SnsAccount is appended to the
                // app's account and the account is saved. Because of cover + "", a null cover is
                // stored as the text "null".
                SnsAccount mi = new SnsAccount();
                mi.setMode(mode);
                mi.setCover(cover + "");
                mi.setTitle(title);
                UserAccount profile = MyApplication.getInstance().getAccount();
                profile.addSocialAccount(mi);

                AppPrefs.saveAccount(getApplicationContext(), profile);
                // Only WeChat bindings go on to fetch the profile and show the invite fragment;
                // any other mode stops here.
                if (mode == SnsAccount.KIND_5) {
                    // 微信，需要获取信息
                    loadWechatProfile(title, cover);
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

        });
    }

    /**
     * Loads the WeChat profile with the access token and openid. The nickname and avatar URL are
     * copied only into empty fields, so existing user values win. On an error only a toast is
     * shown and the fragment is not displayed.
     */
    private void loadWechatProfile(String at, String oi) {
        BirthdayApi.getWeixinUserInfo(at, oi, new ResultCallback<WechatUser>() {

            @Override
            public void onError(ApiException exception) {
                showToast("获取微信呢称失败");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, WechatUser t) {
                Person feed = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(feed.getTitle())) {
                    feed.setTitle(t.getNickname());
                }
                if (StringUtils.isEmpty(feed.getLinkUrl())) {
                    feed.setLinkUrl(t.getHeadImgUrl());
                }

                UserAccount account = MyApplication.getInstance().getAccount();
                // The union id goes into the first KIND_5 entry found, which may be an older entry
                // rather than the one just appended in saveBirthday.
                SnsAccount snsAccount = findFriendByType(SnsAccount.KIND_5,
                        account.getSocialAccounts());
                if (snsAccount != null) {
                    snsAccount.setIntro(t.getUnionId());
                    AppPrefs.saveAccount(InviteAddBirthdayActivity.this, account);
                }

                AppPrefs.saveUserMsg(MyApplication.getInstance().getApplicationContext(), feed, true);
                showInviteFragment();
            }
        });
    }


    /**
     * Returns the first entry whose mode equals kind, or null for a null or empty list or no
     * match; for modes [2, 5, 5] and kind 5 it returns the element at index 1.
     */
    public SnsAccount findFriendByType(int kind, ArrayList<SnsAccount> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (SnsAccount info : list) {
            if (info.getMode() == kind) {
                return info;
            }
        }
        return null;
    }
}
