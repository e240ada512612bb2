/*
 * Shows Document entries as rows with a name, a label and an image, and opens a web detail page on
 * tap, but only for a logged-in user whose WeChat binding carries a stored union id. A user who is
 * not logged in gets a toast and the login screen, and an unbound user gets a dialog that can
 * start WeChat authorization. The authorization code arrives through a broadcast registered in the
 * constructor. It then passes through onWeChatCode (code to access token), bindAccount (server
 * bind, with a forced retry on conflict) and fetchWeChatInfo (profile and union id), and the bind
 * and profile steps save the account. The receiver and the lifecycle callback are removed when the
 * hosting activity is destroyed.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Document;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class IdolAdapter extends RecyclerView.Adapter {
    /**
     * Replaced in the constructor by the caller's list, which is held by reference.
     */
    private ArrayList<Document> idols = new ArrayList<>();
    private Activity activity;
    /**
     * Shared by the bind steps: set by ensureWeChatBound or onWeChatCode, then read and saved
     * again in the callbacks of bindAccount and fetchWeChatInfo.
     */
    private UserAccount userAccount;
    private IWXAPI wxApi;
    /**
     * Takes the WeChat authorization code from the "code" extra of a broadcast carrying the action
     * registered in the constructor, and passes it to onWeChatCode.
     */
    private final BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Drops the code once the host activity is gone or finishing, so no network call or
            // dialog starts for a screen that is closing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (intent == null) {
                return;
            }
            String wxCode = intent.getStringExtra("code");
            onWeChatCode(wxCode);
        }
    };

    public IdolAdapter(ArrayList<Document> idols,Activity activity){
        this.idols=idols;
        this.activity=activity;
        // The API object is created and registered with the app id here, before sendWeChatAuth
        // ever sends a request through it.
        wxApi = WXAPIFactory
                .createWXAPI(activity, "YOUR_WECHAT_APP_ID");

        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // From API 33 on, registration takes an export flag, and RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering to this receiver; older versions lack that flag, so senders must
        // instead hold the permission named in Broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(wxCodeReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(wxCodeReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        // The callback is registered on the Application and so sees every activity; only the
        // destruction of this adapter's own activity is acted on below.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != IdolAdapter.this.activity) {
                    return;
                }
                // Unregistering here keeps the receiver from outliving the activity it was
                // registered on, and removing the callback stops the application from holding this
                // adapter after the screen is gone.
                a.unregisterReceiver(wxCodeReceiver);
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });

    }
    /**
     * Returns true only when the user is logged in and a KIND_5 social account with a non-empty
     * intro (the union id stored by fetchWeChatInfo) exists. Otherwise it starts the step the user
     * still needs, either login or a dialog whose confirm button sends a WeChat auth request, and
     * returns false so the caller stops.
     */
    private boolean ensureWeChatBound() {
        if (!isLoggedIn()) {
            goToLogin();
            return false;
        }
        // The account is reloaded on every check, so a binding saved since the adapter was created
        // is seen.
        userAccount = MyApplication.getInstance().getAccount();
        ArrayList<SnsAccount> accounts = userAccount.getSocialAccounts();
        SnsAccount account = findBinding(SnsAccount.KIND_5, accounts);
        if (account != null && !TextUtils.isEmpty(account.getIntro())) {
            return true;
        }

        DialogUtils.showTwoButtonDialogWithTitle(this.activity, "提示", "请先绑定微信再使用", "确定",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        sendWeChatAuth();
                    }
                }, "取消", null);
        return false;
    }
    private boolean isLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }
    private void showToast(String text) {
        Toast toast=Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }
    private void goToLogin() {
        showToast("请先登录后使用");
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);

        activity.startActivity(intent);
    }
    private void sendWeChatAuth() {
        // The user-info scope is requested so the later profile call can read the nickname, avatar
        // and union id; the state value is sent along with the request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";

        wxApi.sendReq(req);
    }

    /**
     * Trades the authorization code for an access token and open id, then binds them as a KIND_5
     * account. A null response or a missing token or open id ends the flow without any message.
     */
    public void onWeChatCode(String weChatCode) {
        // Set here as well, because a code can arrive from the broadcast before ensureWeChatBound
        // has ever run.
        if (userAccount == null) {
            userAccount = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(weChatCode, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {
                showToast(exception.getMessage());
            }

            @Override
            public void onResult(int responseCode, ParamRequest paramRequest) {
                if (paramRequest == null) {
                    return;
                }

                String token = paramRequest.getParam("access_token");
                String openId = paramRequest.getParam("openid");

                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {

                    return;
                }
                bindAccount(SnsAccount.KIND_5, openId, token, false);


            }
        });
    }

    /**
     * Asks the server to link a platform account to the user. On success it adds a SnsAccount
     * whose mode is the platform, cover the open id and title the token, then saves the account;
     * for KIND_5 it fetches the WeChat profile next. force is false on the first attempt and true
     * only when resent from the conflict dialog.
     */
    public void bindAccount(final int platform, final String openId, final String token,
                            final boolean force) {

        BirthdayApi.connectSns(platform, openId, token, force, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {
                // On conflict, let the user retry with force
                if (exception.getCode() == 409) {

                    // The dialog shows the server's message, and its confirm button repeats the
                    // same call with force set to true; cancelling ends the flow with nothing
                    // bound.
                    DialogUtils.showDialogWithConfirmListeners(activity, "", exception.getMessage(), "修改",
                            new DialogListeners.ButtonClickListener() {

                                @Override
                                public void onClick(int which) {
                                    bindAccount(platform, openId, token, true);
                                }
                            }, "取消", null);
                } else {
                    showToast(exception.getMessage());
                }

            }

            @Override
            public void onResult(int responseCode, ParamRequest paramRequest) {

                SnsAccount account = new SnsAccount();
                account.setMode(platform);
                account.setCover("" + openId);
                account.setTitle(token);
                userAccount.addSocialAccount(account);

                // Saved before the profile fetch, so the binding persists even if fetchWeChatInfo
                // fails afterwards.
                AppPrefs.saveAccount(activity, userAccount);

                // 如果是微信绑定,需要获取微信数据
                if (platform == SnsAccount.KIND_5) {
                    fetchWeChatInfo(token, openId);
                }

            }
        });
    }
    /**
     * Fills the user's title and link URL from the WeChat nickname and avatar only where they are
     * empty, so values already present are kept. It then stores the union id as the intro of the
     * KIND_5 binding and saves the account, and that intro is what ensureWeChatBound and
     * openIdolDetail check for.
     */
    private void fetchWeChatInfo(String token, String openId) {
        BirthdayApi.getWeixinUserInfo(token, openId,
                new ResultCallback<WechatUser>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException exception) {
                        showToast("获取微信信息失败");
                    }

                    @Override
                    public void onResult(int responseCode, WechatUser weixinInfo) {

                        Person loginUser = MyApplication.getInstance().getUserInfo();

                        if (StringUtils.isEmpty(loginUser.getTitle())) {
                            loginUser.setTitle(weixinInfo.getNickname());
                        }

                        if (StringUtils.isEmpty(loginUser.getLinkUrl())) {
                            loginUser.setLinkUrl(weixinInfo.getHeadImgUrl());
                        }

                        SnsAccount account = findBinding(SnsAccount.KIND_5,
                                userAccount.getSocialAccounts());

                        if (account != null) {
                            account.setIntro(weixinInfo.getUnionId());

                            AppPrefs.saveAccount(activity, userAccount);

                        }

                    }
                });
    }
    /**
     * Returns the first account whose mode equals platform, or null for a null or empty list or
     * when nothing matches; with modes [3, 5, 5] and platform 5 it returns the element at index 1.
     */
    public SnsAccount findBinding(int platform, ArrayList<SnsAccount> accounts) {
        if (accounts == null || accounts.size() == 0) {
            return null;
        }

        for (SnsAccount account : accounts) {
            if (account.getMode() == platform) {
                return account;
            }
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdolViewHolder(LayoutInflater.from(activity).inflate(R.layout.movement_famous_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Text comes from the genre and cover, and the image is loaded by Glide from the author
        // value. The click listener is replaced on each bind, so a recycled row always opens the
        // document it currently shows.
        final Document idol=idols.get(position);
        IdolViewHolder hl=(IdolViewHolder)holder;
        hl.nameView.setText(idol.getGenre());
        hl.labelView.setText(idol.getCover());
        Glide.with(activity).load(idol.getAuthor()).into(hl.avatarView);
        hl.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // The binding check runs on every tap, and a false result leaves the page
                // unopened, so the user taps again once login or binding has finished.
                if (!ensureWeChatBound()) {
                    return;
                }
                openIdolDetail(idol);
            }
        });
    }

    @Override
    public int getItemCount() {
        return idols.size();
    }

    /**
     * Fetches an auth token, then opens WebBrowserActivity with a URL whose query carries the user
     * id, the token, the document's depth as idolId and, when a WeChat binding has a union id,
     * that union id. For example, user 7, token "t" and depth 12 give uuid=7&token=t&idolId=12
     * after the fixed parameter.
     */
    private void openIdolDetail(final Document idol){

        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException exception) {
                // Both callbacks return early once the activity is gone or finishing, because
                // showing a toast or starting an activity needs a live activity.
                if (activity==null|| activity.isFinishing()){
                    return;
                }
                showToast("获取信息失败，请重试");
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                if (activity==null|| activity.isFinishing()){
                    return;
                }
                if (authToken == null) {

                    return;
                }
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                StringBuilder queryBuilder = new StringBuilder();

                queryBuilder.append("uuid=" + authToken.getUserId());
                queryBuilder.append("&token=" + authToken.getToken());
                queryBuilder.append("&idolId=" + idol.getDepth());
                // The union id is looked up through CommonUtils rather than this adapter's
                // findBinding, and it is appended only when non-empty, so the parameter can be
                // absent.
                SnsAccount wxAccount = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
                if (wxAccount != null && !TextUtils.isEmpty(wxAccount.getIntro())) {
                    queryBuilder.append("&unionId=" + wxAccount.getIntro());
                }


                intent.putExtra("url", "https://m.starapp.example/tool/star/detail?r=birthday_dynamic_page&" + queryBuilder.toString());
                activity.startActivity(intent);

            }
        });
    }

    class IdolViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView labelView;
        TextView actionView;
        ImageView avatarView;
        public IdolViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView)itemView.findViewById(R.id.name);
            labelView=(TextView)itemView.findViewById(R.id.label);
            actionView=(TextView)itemView.findViewById(R.id.action);
            avatarView=(ImageView)itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
        }
    }
}
