/*
 * Drives the screen where a user binds a WeChat account and is then steered to follow a WeChat
 * public account. Binding starts in bindWeixin with a WeChat SendAuth request. The resulting code
 * arrives through resultReceiver, goes to exchangeCode for an access token and openid, and then to
 * saveBinding, which registers it with the server. A successful save stores an SnsAccount on the
 * shared UserAccount, redraws through updateBindView and polls checkFollowStatus. The follow path
 * runs showFollowDialog's countdown, which copies the account name and launches WeChat; a later
 * onResume re-checks the follow status and finishes the activity once the server reports a
 * subscription.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthgroupWeixinActivity extends BaseActivity implements View.OnClickListener {
    private TextView guideText;
    private TextView concernText;
    private LinearLayout weixinBoundLayout;
    private LinearLayout createGroupLayout;
    private Button createGroupButton;
    private Dialog waitDialog;
    private ImageView loadingImage;
    private IWXAPI wxApi;
    private Dialog countdownDialog;
    private TextView countdownTitle;
    private TextView countdownContent;
    private TextView countdownText;
    /**
     * Seconds left in the follow countdown; showFollowDialog decrements it on every call and
     * resets it to 3 when the countdown completes.
     */
    private int countdownSeconds = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthgroup_weixin);
        setTitle("开启生日群黑科技");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // From Android 13 a runtime receiver must declare whether it is exported; older releases
        // instead restrict senders through a permission string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }

        guideText = (TextView) findViewById(R.id.tv_guide_wx);
        concernText = (TextView) findViewById(R.id.tv_concern_wx);

        weixinBoundLayout = (LinearLayout) findViewById(R.id.ll_weixin_bound);
        createGroupLayout = (LinearLayout) findViewById(R.id.ll_create_group);
        createGroupButton = (Button) findViewById(R.id.bt_create_group);


        concernText.setOnClickListener(this);
        weixinBoundLayout.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
        updateBindView();
    }

    public void updateBindView() {
        // Only the presence of a KIND_5 binding decides which of the two layouts is shown, so this
        // method must run again after a binding is saved.
        if (findBinding(SnsAccount.KIND_5) == null) {
            CommonUtils.trackEvent(this, "birthgroup_bang", "view");
            guideText.setText(Html.fromHtml("绑定微信<br/>即可创建生日群<br/>获取微信群好友生日"));
            concernText.setVisibility(View.GONE);
            weixinBoundLayout.setVisibility(View.VISIBLE);
            createGroupLayout.setVisibility(View.GONE);
        } else {
            CommonUtils.trackEvent(this, "birthgroup_guan", "view");
            guideText.setText(Html.fromHtml("关注微信公众号<br/>好友生日快来时会收到微信提醒"));
            concernText.setVisibility(View.VISIBLE);
            weixinBoundLayout.setVisibility(View.GONE);
            createGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server whether the user follows the public account, and closes the screen only when
     * the JSON body has "subscribe" equal to 1.
     */
    public void checkFollowStatus() {
        BirthdayApi.getWxStatus(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest responseObj) {
                dismissLoading();
                // The reply may arrive after the activity began closing, so no toast or finish is
                // attempted then.
                if (isFinishing()) {
                    return;
                }
                // A null response or empty body is ignored silently, and so is any subscribe value
                // other than 1, leaving the screen open.
                if (responseObj == null || !StringUtils.isNotEmpty(responseObj.getBody())) {
                    return;
                }

                try {
                    JSONObject responseContentJsonObject = new JSONObject(responseObj
                            .getBody());
                    boolean isSubscribe = responseContentJsonObject.optInt("subscribe") == 1 ? true : false;
                    if (isSubscribe) {
                        showShortToast("关注公众号成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is forwarded to the analytics agent before it is dispatched, so every tap is
        // recorded, including tapped views that have no case below.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_weixin_bound:
                bindWeixin();
                break;
            case R.id.tv_concern_wx:
                showFollowDialog();
                break;
            case R.id.bt_create_group:
                CommonUtils.trackEvent(this, "birthgroup_guan", "creat");
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Starts WeChat authorization. Nothing returns here; the code comes back later through
     * resultReceiver, which hands it to exchangeCode.
     */
    private void bindWeixin() {
        CommonUtils.trackEvent(this, "birthgroup_bang", "click");
        // Both checks run before any request, so without a network or without WeChat installed no
        // wait dialog is shown.
        if (!BirthdayApi.isNetworkConnected(this)) {
            showShortToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showShortToast("尚未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is sent with the request; WeChat returns it alongside the auth code.
        req.state = "bond";
        wxApi.sendReq(req);
        // The wait dialog covers the switch to WeChat; onResume dismisses it when the user comes
        // back.
        showWaitDialog();
    }

    // Counts down once per second, then copies the account name and opens WeChat
    public void showFollowDialog() {
        CommonUtils.trackEvent(this, "birthgroup_guan", "click");
        // The dialog is built and shown only on the first call of a countdown; later recursive
        // calls reuse it and only decrement the counter.
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View countdownView = getLayoutInflater().inflate(
                    R.layout.dialog_countdown, null);
            countdownTitle = (TextView) countdownView.findViewById(R.id.tv_title);
            countdownContent = (TextView) countdownView.findViewById(R.id.tv_content);
            countdownText = (TextView) countdownView.findViewById(R.id.tv_countdown);

            countdownText.setVisibility(View.GONE);
            countdownTitle.setText("3秒后跳转到微信");
            countdownContent.setText(Html.fromHtml("1.上滑到顶部搜索栏<br/>2.粘贴或输入'塔罗牌占卜屋'<br/>3.搜索公众号即可关注<br/>"));

            WindowManager.LayoutParams lp = countdownDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(lp);
            countdownDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            countdownDialog.setContentView(countdownView);
            countdownDialog.setCanceledOnTouchOutside(true);
            countdownDialog.show();
            VdsAgent.showDialog(countdownDialog);
        }
        // Trace from 3: the first call sets 2 and schedules a tick; after one second the title
        // reads 2 and the method recurses to 1, then the title reads 1 and it recurses to 0; the
        // third tick copies the name, dismisses the dialog and resets to 3, and the final delayed
        // step opens WeChat.
        countdownSeconds--;
        Handler dialogHanlder = new Handler();
        dialogHanlder.postDelayed(new Runnable() {
            public void run() {
                if (countdownSeconds == 0) {
                    // API levels above Honeycomb use ClipData; the else branch uses the older
                    // setText call on the clipboard.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("塔罗牌占卜屋", "塔罗牌占卜屋");
                        clip.setPrimaryClip(clipData);
                    } else {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText("塔罗牌占卜屋");
                    }
                    Handler handler2 = new Handler();
                    // Launching WeChat one second after the copy gives the user a moment before
                    // leaving the app; the launch runs after the dialog below has already been
                    // dismissed.
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(cmp);
                                // A failed launch is swallowed, so the saved show time below is
                                // written even when WeChat cannot be started.
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            AppPrefs.saveWeixinNeedShowTime();
                        }
                    }, 1 * 1000);
                    // Clearing the dialog and counter lets the next tap start a fresh countdown
                    // from 3.
                    countdownDialog.dismiss();
                    countdownDialog = null;
                    countdownSeconds = 3;
                } else {
                    countdownTitle.setText(countdownSeconds + "秒后跳转到微信");
                    showFollowDialog();
                }
            }
        }, 1 * 1000);

    }

    public void showWaitDialog() {
        // The wait dialog is built once and reused, and its spinner animation is started only when
        // it is first built.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View waitView = getLayoutInflater().inflate(
                    R.layout.dialog_wait, null);
            loadingImage = (ImageView) waitView.findViewById(R.id.iv_loading);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
            loadingImage.startAnimation(hyperspaceJumpAnimation);

            WindowManager.LayoutParams lp = waitDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            waitDialog.getWindow().setAttributes(lp);
            waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitDialog.setContentView(waitView);
            waitDialog.setCanceledOnTouchOutside(true);
        }
        waitDialog.show();
        VdsAgent.showDialog(waitDialog);
    }

    /**
     * Receives the auth result broadcast on the "com.octinn.weixin" action and forwards its "code"
     * extra; it is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null)
                return;
            String authCode = intent.getStringExtra("code");
            exchangeCode(authCode);
        }
    };

    /**
     * Trades the WeChat auth code for an access token and openid; if either is empty the binding
     * silently stops here, and only a transport error shows a toast.
     */
    public void exchangeCode(String code) {
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, ParamRequest responseObj) {
                if (responseObj == null) {
                    return;
                }
                String accessToken = responseObj.getParam("access_token");
                String userId = responseObj.getParam("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(userId)) {
                    return;
                }
                // The openid is passed as the cover argument and the access token as the title,
                // and isForce starts false so a conflict can be offered as a retry.
                saveBinding(SnsAccount.KIND_5, userId, accessToken, false);
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }
        });

    }

    /**
     * Registers the binding with the server and, on success, appends a new SnsAccount to the
     * in-memory account, saves it to preferences, then redraws and checks the follow status.
     */
    public void saveBinding(final int mode, final String cover, final String title, final boolean isForce) {
        BirthdayApi.connectSns(mode, cover, title, isForce, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onResult(int statusCode, ParamRequest responseObj) {
                dismissLoading();
                UserAccount userProfile = MyApplication.getInstance().getAccount();
                SnsAccount info = new SnsAccount();
                info.setMode(mode);
                info.setCover(cover + "");
                info.setTitle(title);
                userProfile.addSocialAccount(info);
                AppPrefs.saveAccount(getApplicationContext(), userProfile);
                updateBindView();
                checkFollowStatus();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // 409: binding conflict, offer to retry with force
                if (e.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(BirthgroupWeixinActivity.this, "", e.getMessage(), "修改",
                            new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int button) {
                                    saveBinding(mode, cover, title, true);
                                }
                            }, "取消", null);
                } else {
                    showShortToast(e.getMessage());
                }
            }
        });

    }

    /**
     * Returns the first social account whose mode equals service, or null when there is no
     * account, no list, an empty list or no match.
     */
    public SnsAccount findBinding(int service) {
        UserAccount userProfile = MyApplication.getInstance().getAccount();
        if (userProfile == null) {
            return null;
        }
        ArrayList<SnsAccount> medias = userProfile.getSocialAccounts();
        if (medias == null || medias.size() == 0) {
            return null;
        }
        for (SnsAccount info : medias) {
            if (info.getMode() == service) {
                return info;
            }
        }
        return null;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home button goes through goBack so that it reports the same back event as the
        // hardware back key.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling never runs and goBack alone
        // finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // The back event is tagged by binding state, matching the tags used by updateBindView for
        // the same screen.
        if (findBinding(SnsAccount.KIND_5) == null) {
            CommonUtils.trackEvent(this, "birthgroup_bang", "back");
        } else {
            CommonUtils.trackEvent(this, "birthgroup_guan", "back");
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from WeChat after bindWeixin lands here, so the wait dialog is hidden and
        // its spinner stopped.
        if (waitDialog != null && loadingImage != null) {
            waitDialog.dismiss();
            loadingImage.clearAnimation();
        }
        // The follow status is re-checked only while a countdown dialog is still held.
        if (countdownDialog != null) {
            checkFollowStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; the receiver must be removed before the activity
        // is destroyed.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    private boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeChatInstalled();
    }
}
