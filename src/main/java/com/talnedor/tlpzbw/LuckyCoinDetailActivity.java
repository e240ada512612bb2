/*
 * Shows the lucky-coin invitation screen: a list of invited friends below a header with invite
 * counts, a background, a logo, a rule button and an invite button. On create it takes the coin
 * hint from the intent or loads it from the server, and loads the invite list when the user is
 * logged in; the list's JSON body fills the header text and CoinDetailAdapter. Sharing an invite
 * needs a bound WeChat account whose intro is set. Without one, the user is asked to authorize,
 * and the code that arrives by broadcast goes through token exchange, server binding and a profile
 * fetch that stores the union id in the intro. The invite's icon is downloaded before the share
 * dialog opens, and userInfo is shared state read by the later callbacks.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LuckyCoinHint;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckyCoinDetailActivity extends BaseFOCActivity {

    /**
     * Share thumbnails are downloaded into this folder on external storage, under a file name that
     * shareToWeixin builds from the image URL's hash.
     */
    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().toString() + "/365shengri/share/";
    /**
     * Inflated in onCreate and added to the list; showFocInfo and refreshInvite look up the rule
     * and invite buttons inside it, so it must exist before either of them runs.
     */
    private View headerView;

    @BindView(R.id.friends)
    ListView friends;

    private TextView inviteInfoView;
    private TextView coinNumView;

    private ImageView inviteBgView;
    private ImageView focLogoView;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Supplies the header images and the rule URL; it stays null until it is passed in the intent
     * or loaded from the server.
     */
    private LuckyCoinHint focHint;
    private IWXAPI wxApi;
    /**
     * Created anew on each successful invite creation; onActivityResult forwards share results
     * only once it is non-null.
     */
    private ShareUtil shareHelper;
    /**
     * 当前用户信息
     */
    private UserAccount userInfo;
    // Receives the WeChat authorization code and binds the account with it
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            // The extra may be null; it is passed on unchanged to the token exchange.
            final String code = intent.getStringExtra("code");
            bindWeixinCode(code);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckycoindetail_layout);
        // Fills friends and ivBack and wires the back button to doFinish; it must follow
        // setContentView because the ids are looked up in the content view.
        ButterKnife.bind(this);
        targetName = "福币邀请";
        headerView = View.inflate(this, R.layout.head_lkc_detail, null);
        inviteInfoView = (TextView) headerView.findViewById(R.id.inveteInfo);
        coinNumView = (TextView) headerView.findViewById(R.id.coinNum);
        inviteBgView = (ImageView) headerView.findViewById(R.id.iv_inviteBg);
        focLogoView = (ImageView) headerView.findViewById(R.id.iv_focLogo);
        // Header and footer are added before loadInviteInfo sets an adapter; older platform
        // versions reject headers that are added after setAdapter.
        friends.addHeaderView(headerView);
        ImageView footer = new ImageView(this);
        footer.setBackgroundResource(R.drawable.lucky_coin_bottom);
        friends.addFooterView(footer);
        // Reloads the invite data whenever a login broadcast arrives, so the counts appear after
        // the user logs in elsewhere.
        registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                refreshInvite();
            }
        }, new IntentFilter("com.octinn.login"));
        // A hint passed by the caller avoids the network request; otherwise loadFocHint fetches it
        // and calls showFocInfo on success.
        focHint = (LuckyCoinHint) getIntent().getSerializableExtra("focHint");
        if(focHint==null){
            loadFocHint();
        }else{
            showFocInfo();
        }
        // Runs whatever the source of the hint; it fetches data only when logged in, but it always
        // wires the invite button.
        refreshInvite();

        // wxApi must be created and registered before requestWeixinBind sends an authorization
        // request through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // From Android 13 a receiver registered at runtime must state whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it; older versions guard it with
        // Broadcasts.RECEIVER_PERMISSION instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Stores and renders the hint only while the activity is alive and the result is non-null; an
     * error opens a retry/exit dialog whose retry calls this method again.
     */
    private void loadFocHint(){
        BirthdayApi.getLuckyCoinHints(new ResultCallback<LuckyCoinHint>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, LuckyCoinHint result) {
                if (!isFinishing() && result != null) {
                   focHint = result;
                   showFocInfo();
                }
            }

            @Override
            public void onError(ApiException error) {
                showNetworkError();
            }
        });
    }

    /**
     * "重试" calls loadFocHint again, so the dialog can come back after each failure; "退出" closes
     * the screen.
     */
    private void showNetworkError(){
        DialogUtils.showDialogWithConfirmListeners(this, "提示", "网络连接失败，请重试", "重试", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                loadFocHint();
            }
        }, "退出", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }
    private void showFocInfo(){
        if(focHint==null)return;
        // The placeholder shows until the remote image arrives; DiskCacheStrategy.SOURCE keeps the
        // original downloaded data on disk.
        Glide.with(this).load(focHint.getBackgroundImage()).placeholder(R.drawable.coin_detail_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade().into(inviteBgView);
        Glide.with(this).load(focHint.getLogoImage()).placeholder(R.drawable.coin).crossFade().into(focLogoView);
        // The rule button is wired only after a hint exists, so clicking it reaches openRule with
        // focHint set.
        headerView.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openRule();
            }
        });
    }
    /**
     * Called from onCreate and on every login broadcast; each call replaces the invite button's
     * click listener.
     */
    private void refreshInvite() {
        if (isLoggedIn()) {
            loadInviteInfo();
        }
        headerView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sharing continues only if checkCertified returns true.
                if(!checkCertified()){
                    return;
                }
                shareInvite();
            }
        });

    }

    /**
     * optInt gives 0 for missing keys. For example, invite_num 3 and invite_coin 30 give the
     * header "您已成功邀请3位好友 并获得30枚福币（FOC）" and the badge "x30".
     */
    private void loadInviteInfo() {
        BirthdayApi.getInviteList(true, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                // Returns before dismissLoading when the activity is finishing, so no view is
                // touched after the screen is closing.
                if (isFinishing()) return;
                dismissLoading();
                final JSONObject obj = result.parseBody();
                StringBuilder builder = new StringBuilder();
                builder.append("您已成功邀请<font color=\"#3CACDF\">" + obj.optInt("invite_num") + "</font>");
                builder.append("位好友<br>");
                builder.append("并获得<font color=\"#3CACDF\">" + obj.optInt("invite_coin") + "</font>");
                builder.append("枚福币（FOC）");

                Log.e("detail", "displayLoggedInfo: " + builder.toString());
                // Html.fromHtml turns the font color tags and the br tag into styled text with a
                // line break.
                inviteInfoView.setText(Html.fromHtml(builder.toString()));
                coinNumView.setText(Html.fromHtml("x" + obj.optString("invite_coin")));
                // A new adapter is built on every load; a body without "list" gives null items,
                // which the adapter reports as zero rows.
                friends.setAdapter(new CoinDetailAdapter(obj.optJSONArray("list")));
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * FOC使用规则
     */
    public void openRule() {
        // Opens the hint's activity URL with an implicit intent; any exception, such as no app
        // handling the URI, is caught and ignored.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(focHint.getActivityUrl()));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The generated binding attaches this to iv_back clicks.
     */
    @OnClick
    public void doFinish() {
        finish();
    }



    /**
     * Reloads userInfo from the application account, and bindFoc and fetchWeixinProfile later
     * write into it. It returns true only when a KIND_5 account exists with a non-empty intro.
     * Because fetchWeixinProfile fills the intro, an account bound on the server whose profile
     * fetch failed still counts as unbound here. Otherwise it shows a prompt and returns false,
     * and confirming the prompt starts WeChat authorization.
     */
    private boolean checkWeixinBound() {
        userInfo = MyApplication.getInstance().getAccount();
        ArrayList<SnsAccount> accounts = userInfo.getSocialAccounts();
        SnsAccount weixin = findAccount(SnsAccount.KIND_5, accounts);
        if (weixin != null && !TextUtils.isEmpty(weixin.getIntro())) {
            return true;
        }
        DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "请先绑定微信再使用", "确定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
               requestWeixinBind();
            }
        }, "取消", null);
        return false;
    }

    /**
     * Returns the first account whose mode equals kind, so an earlier duplicate wins; a null list,
     * an empty list or no match gives null.
     */
    public SnsAccount findAccount(int kind, ArrayList<SnsAccount> list) {
        if (list == null || list.size() == 0) return null;
        for (SnsAccount account : list) {
            if (account.getMode() == kind) {
                return account;
            }
        }
        return null;
    }

    /**
     * The snsapi_userinfo scope is asked for so the profile can be read later; loginReceiver,
     * which listens for "com.octinn.weixin", is what passes a code on to bindWeixinCode.
     */
    private void requestWeixinBind() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }

    /**
     * Loads userInfo if checkWeixinBound has not run yet, since the later callbacks write into it.
     * The code is exchanged for an access token and an open id; if either is empty the flow stops
     * without a message, otherwise it binds with force false.
     */
    public void bindWeixinCode(String code) {
        if (userInfo == null) {
            userInfo = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (result == null) return;
                String token = result.getParam("access_token");
                String openId = result.getParam("openid");
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                    return;
                }
                bindFoc(SnsAccount.KIND_5, openId, token, false);
            }

            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * The first attempt uses force false. On a 409 error the server's message is shown, and "修改"
     * retries with force true. On success a local SnsAccount is added with cover set to the
     * account and title set to the token, the account is saved, and for KIND_5 the profile fetch
     * then fills its intro.
     */
    public void bindFoc(final int type, final String account, final String token, final boolean force) {
        BirthdayApi.connectSns(type, account, token, force, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                SnsAccount newAccount = new SnsAccount();
                newAccount.setMode(type);
                newAccount.setCover(account + "");
                newAccount.setTitle(token);
                userInfo.addSocialAccount(newAccount);
                AppPrefs.saveAccount(LuckyCoinDetailActivity.this, userInfo);
                if(type== SnsAccount.KIND_5){
                    fetchWeixinProfile(token, account);
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                if (error.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(LuckyCoinDetailActivity.this, "", error.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            bindFoc(type, account, token, true);
                        }
                    }, "取消", null);
                } else {
                    showShortToast(error.getMessage());
                }
            }
        });
    }


    /**
     * Fills the application Person's title and link URL with the nickname and head-image URL only
     * where they are empty. It then writes the union id into the KIND_5 account's intro and saves
     * the account; checkWeixinBound tests that intro.
     */
    private void fetchWeixinProfile(String token, String openId) {
        BirthdayApi.getWeixinUserInfo(token, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onResult(int code, WechatUser result) {
                final Person share = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(share.getTitle())) {
                    share.setTitle(result.getNickname());
                }

                if (StringUtils.isEmpty(share.getLinkUrl())) {
                    share.setLinkUrl(result.getHeadImgUrl());
                }
                SnsAccount account = findAccount(SnsAccount.KIND_5, userInfo.getSocialAccounts());
                if (account != null) {
                    account.setIntro(result.getUnionId());
                    AppPrefs.saveAccount(LuckyCoinDetailActivity.this, userInfo);
                }
            }
            @Override
            public void onError(ApiException error) {
                showShortToast("获取微信信息失败");
            }
        });
    }

    /**
     * 分享好友
     */
    public void shareInvite() {
        if(!checkWeixinBound()){
            return;
        }
        // Asks the server for a new invite. The body's url becomes the share URL and shareParams
        // supplies the title, subtitle and icon. Sharing goes on only when shareParams exists and
        // its icon is non-empty.
        BirthdayApi.createInvite(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (isFinishing()) return;
                dismissLoading();
                // Replaced before sharing, so onActivityResult passes results to the helper that
                // opened the dialog.
                shareHelper = new ShareUtil();
                final ShareInfo shareInfo = new ShareInfo();
                shareInfo.setThumbnail("1");
                final JSONObject shareObj = result.parseBody().optJSONObject("shareParams");
                shareInfo.setUrl(result.parseBody().optString("url") );
                if (shareObj != null) {
                    shareInfo.setName(shareObj.optString("title"));
                    shareInfo.setExtra(shareObj.optString("subtitle"));
                    String thumbnail = shareObj.optString("icon");
                    shareInfo.setImage(thumbnail);
                    if (!TextUtils.isEmpty(thumbnail)) {
                        shareToWeixin(shareInfo);
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });

    }


    public void shareToWeixin(final ShareInfo shareInfo) {
        if (StringUtils.isNotEmpty(shareInfo.getImage())) {
            // Downloads the icon into SHARE_DIR as "t" plus the URL's hashCode plus ".jpg", so the
            // same URL always maps to the same file; a hash of -12345 gives "t-12345.jpg". If the
            // download fails, only a toast is shown and no dialog opens.
            new DownloadTask(shareInfo.getImage(), SHARE_DIR, "t" + shareInfo.getImage().hashCode() + ".jpg", new DownloadTask.DownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(File file) {
                    // The local path replaces the URL only if the file exists; otherwise the
                    // remote URL stays in place, and the dialog opens in either case.
                    if (file.exists()) {
                        shareInfo.setImage(file.getAbsolutePath());
                    }

                    shareHelper.showShareDialog(LuckyCoinDetailActivity.this, "分享到", shareInfo, new int[]{1, 0}, new int[]{}, null);
                }

                @Override
                public void onProgress(long percent, long length) {

                }

                @Override
                public void onError(ApiException error) {
                    showShortToast(error.getMessage());
                }

                @Override
                public void onCancel() {

                }
            }).execute();
        }
    }


    @Override
    public void onLoginCompleted() {
        super.onLoginCompleted();
        // After the base class handles login, the invite counts and the list are reloaded for the
        // new account.
        loadInviteInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both of the helper's result handlers.
        if (shareHelper != null) {
            shareHelper.onSnsActivityResult(requestCode, resultCode, data);
            shareHelper.onWeiboActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the invite list's JSON array; each element is an object read for nickname, rtime,
     * status and avatar.
     */
    class CoinDetailAdapter extends BaseAdapter {
        JSONArray items;

        public CoinDetailAdapter(JSONArray items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, so getView is never asked for a row.
            return items == null ? 0 : items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and does not reuse convertView.
            View v = getLayoutInflater().inflate(R.layout.coindetail_item, null);
            CircleImageView avatar = (CircleImageView) v.findViewById(com.netease.nim.uikit.R.id.avatar);
            TextView name = (TextView) v.findViewById(2131297921);
            TextView index=(TextView)v.findViewById(R.id.index);
            TextView time = (TextView) v.findViewById(R.id.time);
            TextView status = (TextView) v.findViewById(R.id.status);
            JSONObject item = (JSONObject) getItem(position);
            name.setText(item.optString("nickname"));
            time.setText(item.optString("rtime"));
            int stage=item.optInt("status");
            status.setText(statusText(stage));
            // Status 2 (已完成) gets the dark_light color; every other value gets grey_main.
            status.setTextColor(getResources().getColor(stage==2?R.color.dark_light:R.color.grey_main));
            Glide.with(LuckyCoinDetailActivity.this).load(item.optString("avatar")).into(avatar);
            // Numbering starts at 1, so position 0 shows "1"; the list header does not count
            // toward the position.
            index.setText(String.valueOf(position+1));
            return v;
        }

        /**
         * Maps 1 to 5 to their labels; any other value, including the 0 that optInt returns for a
         * missing key, gives an empty string.
         */
        private String statusText(int status){
            String text="";
            switch (status){
                case 1:text="未注册";break;
                case 2:text="已完成";break;
                case 3:text="未实名";break;
                case 4:text="老用户";break;
                case 5:text="已失效";break;
            }
            return text;
        }
    }

}
