/*
 * Screen for adding friends' birthdays. It offers manual entry, recommendation lists, invitations
 * and two tools, and shows up to three recommended avatars loaded over the network. The numerology
 * tool requires a logged-in user whose WeChat account is bound. When it is not bound, a dialog
 * starts WeChat authorisation. The code comes back by broadcast and is exchanged for a token and
 * openid. These are sent to the server and saved as a social account, and the WeChat user info
 * then fills in the union id that marks the binding as complete.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAddActivity extends BaseActivity {
    @BindView(R.id.addLayout)
    LinearLayout addLayout;
    @BindView(R.id.batchLayout)
    LinearLayout batchLayout;
    @BindView(R.id.recommsLayout)
    LinearLayout recommsLayout;
    @BindView(R.id.recommLayout)
    LinearLayout recommLayout;
    @BindView(R.id.hintforhaixiang)
    ImageView hintforhaixiang;
    @BindView(R.id.inviteLayout)
    ImageView inviteLayout;
    @BindView(R.id.iv_game_baike)
    ImageView gameBaike;
    @BindView(R.id.iv_game_numerology)
    ImageView gameNumerology;
    private static final String shareDir = Environment.getExternalStorageDirectory()
            .toString() + "/appfolder/share/";
    /**
     * Logged-in account whose social accounts are read and updated during WeChat binding. It is
     * loaded in checkWeixinBound, or in handleWeixinCode if still null.
     */
    private UserAccount birthdayManager;
    private IWXAPI wxApi;
    /**
     * Set just before an auth request is sent. The receiver handles a broadcast only while this is
     * true and clears it on the first one, so each request leads to at most one code exchange.
     */
    private boolean weixinAuthPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_addbirth);
        ButterKnife.bind(this);
        setTitle("添加好友");
        // The same app id is used to create the API object and to register the app with WeChat;
        // auth requests go through this object.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // From API 33 the receiver is registered as not exported. Below that it is guarded by a
        // permission from Broadcasts. Both branches listen for the same action and are undone in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        // The hint disappears once the click count stored under this key is above zero. gotoBatch
        // increases that count.
        hintforhaixiang.setVisibility(AppPrefs.getClickEventCount("还想知道") > 0 ? View.GONE : View.VISIBLE);
        loadRecommendations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed, for example if the receiver was never
            // registered, so closing the screen cannot crash here.
            unregisterReceiver(wxReceiver);
        } catch (Exception e) {
        }
    }

    @OnClick
    public void gotoRecomm() {
        startActivity(new Intent(this, RecommFindActivity.class));
    }

    @OnClick
    public void gotoAdd() {
        Intent it = new Intent();
        it.setClass(NewAddActivity.this, AddBirthActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bun = new Bundle();
        // Type 0 opens AddBirthActivity for a new entry; promptCompleteBirthday uses type 2 for
        // the user's own birthday.
        bun.putInt("type", 0);
        it.putExtras(bun);
        startActivity(it);
    }


    @OnClick
    public void gotoBaike() {
        openBaike();
    }

    @OnClick
    public void gotoNumerology() {
        // Numerology opens only when checkWeixinBound passes. Otherwise that method has already
        // sent the user to login or shown the bind dialog.
        if (!checkWeixinBound()) return;
        openNumerology();
    }

    @OnClick
    public void gotoInvite() {
        if (!isLoggedIn()) {
            gotoLogin();
            return;
        }
        startActivity(new Intent(this, InviteAddBirthdayActivity.class));
    }

    @OnClick
    public void gotoBatch() {
        AppPrefs.addClickEvent("还想知道");
        hintforhaixiang.setVisibility(View.GONE);
        Intent it = new Intent(NewAddActivity.this, RecommFindActivity.class);
        it.putExtra("tabSelecter", 1);
        startActivity(it);
    }

    private void openNumerology() {
        Intent it = new Intent(this, NumerologyActivity.class);
        startActivity(it);
    }

    /**
     * Requires login and a user birthday. The query always has an encoded name. The year is added
     * only when the birthday does not ignore it, and the solar date is preferred over the plain
     * month and day. For example, title "Ann" with solar date 1990-5-3 gives
     * "name=Ann&year=1990&month=5&day=3".
     */
    private void openBaike() {
        if (!isLoggedIn()) {
            gotoLogin();
            return;
        }
        Person feed = MyApplication.getInstance().getUserInfo();
        if (feed == null || !feed.hasBirthday()) {
            promptCompleteBirthday();
            return;
        }
        Intent it = new Intent(this, WebBrowserActivity.class);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("name=" + URLEncoder.encode(feed.getTitle()));
        SolarDate solarDate = feed.getSolarDate();
        if (solarDate != null) {
            if (!feed.isIgnoreYear()) {
                urlBuilder.append("&year=" + solarDate.getYear());
            }
            urlBuilder.append("&month=" + solarDate.getMonth());
            urlBuilder.append("&day=" + solarDate.getDay());
        } else {
            urlBuilder.append("&month=" + feed.getMonth());
            urlBuilder.append("&day=" + feed.getDay());
        }
        it.putExtra("url", "https://m.appsite.example/tool/wiki/result/common?" + urlBuilder.toString());
        startActivity(it);
    }

    private void promptCompleteBirthday() {
        showShortToast("请先完善自己的生日");
        Intent it = new Intent();
        it.setClass(NewAddActivity.this, AddBirthActivity.class);
        // setFlags replaces any flags first, then addFlags adds single-top, which is the same
        // combination gotoAdd builds with two addFlags calls.
        it.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bun = new Bundle();
        bun.putInt("type", 2);
        it.putExtras(bun);
        startActivity(it);
        // Called right after startActivity so the zoom animations apply to this transition.
        this.overridePendingTransition(
                CommonUtils.getZoomInAnim((Context) NewAddActivity.this),
                CommonUtils.getZoomOutAnim(NewAddActivity.this));
    }

    /**
     * Returns true only for a logged-in user whose first WeChat (KIND_5) social account has a
     * non-empty intro, which loadWeixinUserInfo sets to the union id. In every other case it
     * returns false. Confirming the dialog starts authorisation, and the user has to tap again
     * once binding is done.
     */
    private boolean checkWeixinBound() {
        if (!isLoggedIn()) {
            gotoLogin();
            return false;
        }
        birthdayManager = MyApplication.getInstance().getAccount();
        ArrayList<SnsAccount> socials = birthdayManager.getSocialAccounts();
        SnsAccount social = findBirthday(SnsAccount.KIND_5, socials);
        if (social != null && !TextUtils.isEmpty(social.getIntro())) {
            return true;
        }
        DialogUtils.showTwoButtonDialogWithTitle(this, "提示",
                "请先绑定微信再使用", "确定", new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int index) {
                        requestWeixinAuth();
                    }
                },
                "取消", null);
        return false;
    }

    private void gotoLogin() {
        showShortToast("请先登录后使用");
        Intent it = new Intent();
        it.setClass(this, LoginActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        it.putExtra("forLog", true);
        startActivity(it);
    }

    /**
     * The state string travels with the request. The resulting code comes back as the "code" extra
     * of the broadcast that wxReceiver listens for.
     */
    private void requestWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        weixinAuthPending = true;
        wxApi.sendReq(req);
    }

    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Broadcasts are ignored unless a request from this screen is pending.
            if (intent == null || !weixinAuthPending) {
                return;
            }
            weixinAuthPending = false;
            String code = intent.getStringExtra("code");
            handleWeixinCode(code);
        }
    };

    /**
     * Gets a token, then the latest avatars. The "items" array is turned into a list of URL
     * strings for showRecommendAvatars. Errors at either stage are ignored, which leaves the
     * avatar row as it is. The finishing checks keep late replies from touching views.
     */
    private void loadRecommendations() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                if (isFinishing() || authToken == null) return;

                BirthdayApi.getLatestAvatars(authToken.getUid(), authToken.getToken(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onError(ApiException e) {}

                    @Override
                    public void onResult(int code, ParamRequest row) {
                        if (isFinishing() || row == null) return;
                        JSONObject jObject = row.parseBody();
                        if (jObject.has("items")) {
                            JSONArray jArray = jObject.optJSONArray("items");
                            ArrayList<String> items = new ArrayList<>();
                            for (int i = 0; i < jArray.length(); i++) {
                                items.add(jArray.optString(i));
                            }
                            showRecommendAvatars(items);
                        }
                    }

                    @Override
                    public void onStart() {}
                });
            }

            @Override
            public void onStart() {}

            @Override
            public void onError(ApiException e) {}
        });
    }

    /**
     * Exchanges the auth code for an access token and openid; a missing response or either value
     * being empty stops here without a message. The openid is passed as num and the token as pin,
     * with isCover false for the first attempt.
     */
    public void handleWeixinCode(String code) {
        if (birthdayManager == null) {
            birthdayManager = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int code, ParamRequest pr) {
                if (pr == null) return;
                String accessToken = pr.getParam("access_token");
                String openId = pr.getParam("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId))
                    return;
                saveBirthday(SnsAccount.KIND_5, openId, accessToken, false);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * On success, a social account is stored whose cover is num (the openid) and whose title is
     * pin (the token). It is added to the account and persisted, and for WeChat the user info is
     * fetched next. A 409 error offers a dialog that retries the same call with isCover true; any
     * other error only shows a toast.
     */
    public void saveBirthday(int mode, String num, String pin, boolean isCover) {
        BirthdayApi.connectSns(mode, num, pin, isCover,
                new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onResult(int code, ParamRequest pr) {
                        dismissLoading();
                        SnsAccount social = new SnsAccount();
                        social.setMode(mode);
                        social.setCover("" + num);
                        social.setTitle(pin);

                        birthdayManager.addSocialAccount(social);
                        AppPrefs.saveAccount(NewAddActivity.this, birthdayManager);
                        if (mode == SnsAccount.KIND_5) {
                            loadWeixinUserInfo(pin, num);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        if (e.getCode() == 409) {
                            DialogUtils.showDialogWithConfirmListeners(NewAddActivity.this, "", e.getMessage(), "修改", new DialogListeners.ButtonClickListener() {

                                @Override
                                public void onClick(int index) {
                                    saveBirthday(mode, num, pin, true);
                                }
                            }, "取消", null);
                        } else {
                            showShortToast("绑定失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Fills the user's title and link URL from the WeChat nickname and head image, but only where
     * they are empty. It then writes the union id into the first WeChat social account's intro and
     * saves the account, which is what lets checkWeixinBound pass later.
     */
    private void loadWeixinUserInfo(String pin, String num) {
        BirthdayApi.getWeixinUserInfo(pin, num, new ResultCallback<WechatUser>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, WechatUser account) {
                Person feed = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(feed.getTitle())) {
                    feed.setTitle(account.getNickname());
                }
                if (StringUtils.isEmpty(feed.getLinkUrl())) {
                    feed.setLinkUrl(account.getHeadImgUrl());
                }

                SnsAccount social = findBirthday(SnsAccount.KIND_5, birthdayManager.getSocialAccounts());
                if (social != null) {
                    social.setIntro(account.getUnionId());
                    AppPrefs.saveAccount(NewAddActivity.this, birthdayManager);
                }

            }

            @Override
            public void onError(ApiException e) {
                showShortToast("获取微信信息失败");
            }
        });
    }

    /**
     * Returns the first account whose mode matches. It returns null for a null or empty list or
     * when there is no match, and callers rely on that null to detect an unbound account.
     */
    public SnsAccount findBirthday(int mode, ArrayList<SnsAccount> lst) {
        if (lst == null || lst.size() == 0) return null;
        for (SnsAccount e : lst) {
            if (e.getMode() == mode) {
                return e;
            }
        }
        return null;
    }

    /**
     * Rebuilds the row from scratch, so reloads never stack avatars. It shows at most three 40dp
     * circles, and each one after the first moves 20dp to the left so it overlaps half of the one
     * before. Five URLs give three views, two URLs stop the loop at i = 2, and a null or empty
     * list hides the row.
     */
    private void showRecommendAvatars(ArrayList<String> items) {
        if (items != null && items.size() > 0) {
            recommsLayout.setVisibility(View.VISIBLE);
            recommsLayout.removeAllViews();
            for (int i = 0; i < 3; i++) {
                if (i > items.size() - 1) break;
                String url = items.get(i);
                CircleImageView v = new CircleImageView(this);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.width = CommonUtils.dipToPx(this, 40.0F);
                lParams.height = CommonUtils.dipToPx(this, 40.0F);
                if (i > 0) {
                    lParams.leftMargin = -CommonUtils.dipToPx(this, 20.0F);
                } else {
                    lParams.leftMargin = 0;
                }
                com.bumptech.glide.Glide.with(this).load(url).crossFade().centerCrop().into(v);
                v.setLayoutParams(lParams);
                recommsLayout.addView(v);
            }
        } else {
            recommsLayout.setVisibility(View.GONE);
        }
    }
}
