/*
 * Shows four discovery entries and allows a tap only after login and a completed WeChat binding.
 * Each tap first runs the binding check; when no WeChat account with a union id is stored, a
 * dialog starts WeChat authorization. The resulting code arrives through a broadcast that the
 * fragment registers in onActivityCreated. That code is traded for an access token, the account is
 * bound on the server and saved locally, and the WeChat profile then supplies the union id that
 * marks the binding as complete. The two web entries also need the user's birthday and build query
 * strings from the stored Person.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnedor.tlpzbw.AddBirthActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.NamePKActivity;
import com.talnedor.tlpzbw.NumerologyActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DiscoverFragment extends BaseHomeFragment implements View.OnClickListener {

    private ImageView ivBaike, ivPersonality, ivNumerology, ivName;
    /**
     * Created in onActivityCreated; sendWeixinAuth uses it, so authorization cannot be sent before
     * that callback has run.
     */
    private IWXAPI wxApi;
    /**
     * Account shared by the binding check and the login callbacks; bindWeixin and
     * fetchWeixinUserInfo edit and save it, so it must be set before bindWeixin runs.
     */
    private UserAccount bindData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover, null);

        ivBaike = (ImageView) v.findViewById(R.id.iv_baike);
        ivPersonality = (ImageView) v.findViewById(R.id.iv_personality);
        ivNumerology = (ImageView) v.findViewById(R.id.iv_numerology);
        ivName = (ImageView) v.findViewById(R.id.iv_name);

        // All four images share this fragment as their listener, and onClick tells them apart by
        // view id.
        ivBaike.setOnClickListener(this);
        ivPersonality.setOnClickListener(this);
        ivNumerology.setOnClickListener(this);
        ivName.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The API object must be created and registered before any authorization request is sent
        // through it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // From API 33 a receiver for a non-system broadcast must declare whether it is exported,
        // and RECEIVER_NOT_EXPORTED limits it to the app's own broadcasts; older versions instead
        // require senders to hold Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(wxLoginReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(wxLoginReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Receives the WeChat authorization result. A null intent is ignored, and the code extra,
     * which may be null, goes straight to the token exchange.
     */
    private final BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null)
                return;
            String code = intent.getStringExtra("code");
            loginWithWeixinCode(code);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so the rest of teardown is unaffected.
        try {
            getActivity().unregisterReceiver(wxLoginReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the user is logged in and a KIND_5 social account with a non-empty
     * intro exists. fetchWeixinUserInfo fills the intro with the union id, so an account bound
     * without profile data still counts as unbound. Each false path starts a side flow: the login
     * screen or the bind dialog.
     */
    private boolean checkWeixinBound() {
        if (!isLoggedIn()) {
            gotoLogin();
            return false;
        }
        // Reloads bindData from the application so that later callbacks edit the current account.
        bindData = MyApplication.getInstance().getAccount();
        ArrayList<SnsAccount> accounts2 = bindData.getSocialAccounts();
        SnsAccount snsAccount = findBindByType(SnsAccount.KIND_5, accounts2);
        if (snsAccount == null || TextUtils.isEmpty(snsAccount.getIntro())) {//没绑定
            DialogUtils.showTwoButtonDialogWithTitle(getActivity(), "提示", "请先绑定微信再使用", "确定",
                    new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            sendWeixinAuth();
                        }
                    }, "取消", null);
            return false;
        }
        return true;
    }

    private void gotoLogin() {
        showToast("请先登录后使用");
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);
        startActivity(intent);
    }

    /**
     * 调用微信登录.
     */
    private void sendWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户信息
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "bond";
        wxApi.sendReq(req);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The check runs before the id switch, so even the numerology and name entries, which need
        // no birthday, require a bound WeChat account.
        if (!checkWeixinBound()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_baike://百科
                openWikiPage();
                break;
            case R.id.iv_name://名字
                openNamePK();
                break;
            case R.id.iv_numerology://灵数分析
                openNumerology();
                break;
            case R.id.iv_personality://角色
                openCharacterGame();
                break;
        }
    }

    /**
     * 百科.
     */
    private void openWikiPage() {
        // Without a stored Person or birthday, the user is sent to complete the birthday and the
        // page is not opened.
        Person pInfo = MyApplication.getInstance().getUserInfo();
        if (pInfo == null || !pInfo.hasBirth()) {
            openCompleteBirth();
            return;
        }

        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        // Worked example: title Ann with solar year 1990, month 5, day 3 and the year kept gives
        // name=Ann&year=1990&month=5&day=3. With the year ignored, the year pair is dropped.
        // Without a solar date, the Person's own month and day are used and no year is sent.
        StringBuilder str = new StringBuilder();
        String name = pInfo.getTitle();
        // The single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into plus signs.
        str.append("name=" + URLEncoder.encode(name));
        SolarDate solarDate = pInfo.getSolarDate();
        if (solarDate != null) {
            if (!pInfo.isIgnoreYear()) {
                str.append("&year=" + solarDate.getYear());
            }
            str.append("&month=" + solarDate.getMonth());
            str.append("&day=" + solarDate.getDay());
        } else {
            str.append("&month=" + pInfo.getMonth());
            str.append("&day=" + pInfo.getDay());
        }

        intent.putExtra("url", "https://m.app-host.example/tool/wiki/result/common?" + str.toString());
        startActivity(intent);
    }

    /**
     * 角色游戏.
     */
    private void openCharacterGame() {
        Person pInfo = MyApplication.getInstance().getUserInfo();
        if (pInfo == null || !pInfo.hasBirth()) {
            openCompleteBirth();
            return;
        }

        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        StringBuilder str = new StringBuilder();
        // When the year is ignored, 0 is sent in its place, e.g. birth_y=0&birth_m=5&birth_d=3.
        // The lunar flag is appended as the text true or false.
        int birthYear = pInfo.isIgnoreYear() ? 0 : pInfo.getYear();
        str.append("birth_y=" + birthYear);
        str.append("&birth_m=" + pInfo.getMonth());
        str.append("&birth_d=" + pInfo.getDay());
        str.append("&birth_l=" + pInfo.isLunar());
        str.append("&birth_t=" + pInfo.getBirthTime());
        String name = pInfo.getTitle();
        str.append("&name=" + URLEncoder.encode(name));
        String avatar = pInfo.getLocalPath();
        str.append("&avatar=" + URLEncoder.encode(avatar));
        //unionId
        SnsAccount snsAccount = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
        if (snsAccount != null && !TextUtils.isEmpty(snsAccount.getIntro())) {
            str.append("&union_id=" + snsAccount.getIntro());
        }

        intent.putExtra("url", "https://m.app-host.example/game/character?" + str.toString());
        Log.e("Discover", "https://m.app-host.example/game/character?" + str.toString());
        startActivity(intent);
    }

    /**
     * 灵数 .
     */
    private void openNumerology() {
        Intent intent = new Intent(getActivity(), NumerologyActivity.class);
        startActivity(intent);
    }

    /**
     * 名字PK.
     */
    private void openNamePK() {
        Intent intent = new Intent(getActivity(), NamePKActivity.class);
        startActivity(intent);
    }

    /**
     * 完善生日.
     */
    private void openCompleteBirth() {
        showToast("请先完善自己的生日");
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddBirthActivity.class);
        // setFlags replaces any existing flags, and SINGLE_TOP is then added on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle args = new Bundle();
        // AddBirthActivity receives type 2 as an int extra.
        args.putInt("type", 2);
        intent.putExtras(args);
        startActivity(intent);
        // The zoom transition is applied right after startActivity, which is when
        // overridePendingTransition takes effect.
        getActivity().overridePendingTransition(CommonUtils.getZoomInAnim((Context) getActivity()), CommonUtils
                .getZoomOutAnim(getActivity()));
    }

    /**
     * @param code 微信登录获取到的登录code
     */
    public void loginWithWeixinCode(String code) {
        // bindData may still be null if the broadcast arrives before any click ran the binding
        // check, so it is loaded here; bindWeixin and fetchWeixinUserInfo depend on it.
        if (bindData == null) {
            bindData = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信授权失败");
            }

            @Override
            public void onResult(int statusCode, final ParamRequest data) {
                if (data == null) {
                    return;
                }
                String token = data.getParam("access_token");
                String openId = data.getParam("openid");
                // A response missing either the token or the openid ends the flow silently, with
                // no message.
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                    return;
                }
                bindWeixin(SnsAccount.KIND_5, openId, token, false);
            }
        });
    }

    /**
     * 绑定微信.
     */
    public void bindWeixin(final int platform, final String openId, final String token, final boolean isUnbind) {
        // isUnbind is false on the first attempt. It becomes true only when the user accepts the
        // 409 conflict dialog, which calls this method again with the same values.
        BirthdayApi.connectSns(platform, openId, token, isUnbind, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoading("请稍候...");
            }

            @Override
            public void onResult(int statusCode, ParamRequest data) {
                dismissLoading();
                // On success a new entry stores openId in cover and the token in title. Its intro
                // stays empty until the profile lookup fills in the union id, so the account
                // counts as bound only after that second call succeeds.
                SnsAccount bindInfo = new SnsAccount();
                bindInfo.setMode(platform);
                bindInfo.setCover("" + openId);
                bindInfo.setTitle(token);
                bindData.addSocialAccount(bindInfo);
                AppPrefs.saveAccount(getActivity(), bindData);

                if (platform == SnsAccount.KIND_5) {
                    fetchWeixinUserInfo(token, openId);
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // Errors other than 409 only dismiss the loading indicator and show nothing to the
                // user.
                if (e.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(getActivity(), "", e.getMessage(), "修改",
                            new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    bindWeixin(platform, openId, token, true);
                                }
                            }, "取消", null);
                }
            }
        });
    }

    /**
     * @param accessToken token
     * @param openId      openid
     */
    private void fetchWeixinUserInfo(String accessToken, String openId) {
        BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信信息失败");
            }

            @Override
            public void onResult(int statusCode, WechatUser data) {
                // Nickname and avatar URL fill only fields that are empty, so values the user
                // already has are kept.
                Person pInfo = MyApplication.getInstance().getUserInfo();
                if (pInfo != null) {
                    if (StringUtils.isEmpty(pInfo.getTitle())) {
                        pInfo.setTitle(data.getNickname());
                    }
                    if (StringUtils.isEmpty(pInfo.getLinkUrl())) {
                        pInfo.setLinkUrl(data.getHeadImgUrl());
                    }
                }
                // The union id goes into the first KIND_5 entry found; if none is found, nothing
                // is saved.
                SnsAccount bindInfo = findBindByType(SnsAccount.KIND_5, bindData.getSocialAccounts());
                if (bindInfo != null) {
                    bindInfo.setIntro(data.getUnionId());
                    AppPrefs.saveAccount(getActivity(), bindData);
                }
            }
        });
    }

    /**
     * 根据type在绑定列表内查找一个绑定数据.
     *
     * @param type type
     */
    public SnsAccount findBindByType(int type, ArrayList<SnsAccount> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        for (SnsAccount item : data) {
            if (item.getMode() == type) {
                return item;
            }
        }
        return null;
    }

    private static final String shareDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/share/";

}
