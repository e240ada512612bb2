/*
 * Presents an account-and-password login screen and the recovery routes reached from it. onCreate
 * binds the views, registers the WeChat and Weibo SDK clients, and wires the listeners in
 * initViews. The login button runs doLogin, which validates input and sends the request through
 * BirthdayApi with loginCallback; on success, AuthHelper finishes the sign-in before the screen
 * opens profile completion or closes. A "forgot password or third-party login" list branches into
 * password-recovery screens, Weibo authorization, or a QQ-group dialog with a three-second
 * countdown. Fields carry state across these callbacks: the failure counter that gates further
 * attempts, the wait and countdown dialogs, and the remaining countdown seconds.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.PackageUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.talnedor.app.utils.WeixinLoginHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromStart, showShortToast, showLoadingDialog, dismissLoading, isNetworkAvailable and
 * finishByMode are not declared here and are inherited from LoginStackHelpActivity or its
 * ancestors.
 */
public class LoginByAccountActivity extends LoginStackHelpActivity {

    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_account)
    EditText etAccount;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.weixin_login)
    LinearLayout weixinLogin;

    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;

    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phoneLogin)
    TextView tvPhoneLogin;

    /**
     * Created and registered in onCreate; loginByWeixin sends its SendAuth requests through it.
     */
    private IWXAPI wxApi;

    /**
     * False means the password is masked, which matches the input type set at startup in
     * initViews.
     */
    private boolean passwordVisible;
    /**
     * Non-null while a WeChat authorization wait is showing. onResume dismisses it and nulls it,
     * so the next showWaitDialog builds a fresh one.
     */
    private Dialog waitDialog;
    private ImageView waitImage;
    /**
     * Starts true, matching the untinted check icon; each tap on ivAgreement flips it and swaps
     * the icon.
     */
    private boolean agreementChecked = true;
    /**
     * Built lazily by showCountdownAndOpenQq and nulled again once QQ is launched.
     */
    private Dialog countdownDialog;

    /**
     * Counts 3 down to 0 across the delayed countdown steps, then is reset to 3.
     */
    private int countdownSeconds = 3;
    private TextView countdownTitle;
    private TextView countdownContent;
    private TextView countdownText;

    /**
     * Raised only by login errors other than code 421. doLogin refuses to call the server once it
     * exceeds 2, so after three such failures every further tap shows the login error dialog; this
     * class never lowers it.
     */
    private int loginFailCount = 0;
    /**
     * Drives Weibo authorization; onActivityResult feeds it the result of the authorization
     * screen.
     */
    private SsoHandler sinaAuth;
    /**
     * HTML shown as the message of the "other problems" confirm dialog in showGroupDialog.
     */
    private String groupTipHtml = "如果以上登录方式仍未解决您遇到的<br/>问题,请加QQ群:<caption align=center><u>123456789</u></caption><br/>联系管理员,我们会为您处理的";
    /**
     * Used both to test whether QQ is installed and to build its launch intent.
     */
    private String qqPackageName = "com.tencent.mobileqq";
    private String qqGroupNumber = "123456789";
    /**
     * The order of these four labels in the tvOther list fixes the button indexes 0 to 3 that its
     * listener switches on.
     */
    private final String findPasswordItem = "手机号/邮箱号找回密码";
    private final String qqWeiboItem = "QQ/微博登录 (只针对老用户)";
    private final String changedPhoneItem = "换手机号了并且忘记密码";
    private final String otherItem = "其他问题";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_account);
        // Binding must run before initViews, since every @BindView field it touches is null until
        // then.
        ButterKnife.bind(this);
        // 创建微博实例
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example", "all"));
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        sinaAuth = new SsoHandler(this);
        // Wires all click and text listeners.
        initViews();
    }

    private void initViews() {
        // Html.fromHtml turns the <u> tags into underlined text for these link-like labels.
        tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));
        tvOther.setText(Html.fromHtml("<u>忘记密码或第三方登录</u>"));
        tvPhoneLogin.setText(Html.fromHtml("<u>手机免密登录</u>"));
        // Tints the back icon with the dark_light colour instead of using the raw drawable.
        ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.anniversary_back_icon, getResources().getColor(R.color.dark_light)));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent.onClick reports the click to the analytics agent before the handler
                // acts; every click listener in this class does the same.
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        // The password field starts masked.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    ivSwitch.setImageResource(R.drawable.switch_psd_show);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ivSwitch.setImageResource(R.drawable.switch_psd_hide);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the caret at the end of the text after the input type changes.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
        ivAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    ivAgreement.setImageResource(R.drawable.check_detail);
                } else {
                    // Unchecked state reuses the same drawable, tinted grey, rather than a
                    // separate resource.
                    ivAgreement.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(LoginByAccountActivity.this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
                }
            }
        });
        tvAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openUserAgreement();
            }
        });

        tvOther.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.trackEvent(LoginByAccountActivity.this, "password_seek", "click");
                // The array order fixes the indexes handled below: 0 recovery by phone or email, 1
                // QQ or Weibo login, 2 changed phone, 3 other.
                DialogUtils.showListDialog(LoginByAccountActivity.this, "", new String[] {findPasswordItem, qqWeiboItem, changedPhoneItem, otherItem},
                        new DialogListeners.ButtonClickListener() {

                            @Override
                            public void onClick(int button) {
                                // Indexes outside 0 to 3 fall through and do nothing.
                                if (button == 0) {
                                    CommonUtils.trackEvent(LoginByAccountActivity.this, "password_seek", "click_phone_email");
                                    showFindPasswordChoice();
                                } else if (button == 1) {
                                    CommonUtils.trackEvent(LoginByAccountActivity.this, "password_seek", "click_qq_weibo");
                                    showQqWeiboChoice();
                                } else if (button == 2) {
                                    CommonUtils.trackEvent(LoginByAccountActivity.this, "password_seek", "click_phone_change");
                                    gotoFindPassword();
                                } else if (button == 3) {
                                    CommonUtils.trackEvent(LoginByAccountActivity.this, "password_seek", "click_other");
                                    showGroupDialog();
                                }
                            }
                        });
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                doLogin();
            }
        });
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoPhoneLogin();
            }
        });
        weixinLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loginByWeixin();
            }
        });
        // Both fields call updateLoginButtonState after each edit, so the button always reflects
        // the current contents of both.
        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
    }

    /**
     * Changes only the button's look, not whether it can be clicked. The test uses raw length
     * while doLogin trims, so a password of "  " turns the button red, but doLogin still rejects
     * it with a toast.
     */
    private void updateLoginButtonState() {
        if (etAccount.getText().length() > 0 && etPassword.getText().length() > 0) {
            btnLogin.setTextColor(getResources().getColor(R.color.white));
            btnLogin.setBackgroundResource(R.drawable.text_hint_red_light);
        } else {
            btnLogin.setBackgroundResource(R.drawable.text_hint_grey_light);
            btnLogin.setTextColor(getResources().getColor(R.color.grey_main));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the WeChat wait spinner whenever the activity comes back to the front, for
        // example on returning from the WeChat app after sendReq.
        if (waitDialog != null && waitImage != null) {
            waitDialog.dismiss();
            waitImage.clearAnimation();
            // Nulling the field lets showWaitDialog build a new dialog next time; waitImage is
            // overwritten then.
            waitDialog = null;
        }
    }
    
    /**
     * Opens WebBrowserActivity with style 0 and forceClose set to show the user agreement.
     */
    private void openUserAgreement() {
        Intent i = new Intent();
        i.setClass(this, WebBrowserActivity.class);
        i.putExtra("style", 0);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i.putExtra("forceClose", true);
        startActivity(i);
    }

    /**
     * Passes fromStart along and marks fromLogin. It then finishes this activity, so the phone
     * login screen replaces it instead of stacking on top.
     */
    private void gotoPhoneLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("fromStart", fromStart);
        intent.putExtra("fromLogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }

    private void loginByWeixin() {
        // Each precondition shows a toast and stops before any request is sent.
        if (!BirthdayApi.isNetworkConnected(LoginByAccountActivity.this)) {
            showShortToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showShortToast("尚未安装微信");
            return;
        }
        MobclickAgent.onEvent(LoginByAccountActivity.this, "weixin_auth");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string records whether the flow began from the start screen ("start") or not
        // ("forLog").
        req.state = (fromStart ? "start" : "forLog");
        wxApi.sendReq(req);
        // The spinner covers the wait for WeChat and is removed in onResume.
        showWaitDialog();
    }

    public void showWaitDialog() {
        // The null check stops a second dialog from being created while one already exists.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            LayoutInflater li = this.getLayoutInflater();
            View root = li.inflate(R.layout.dialog_wait, null);
            waitImage = (ImageView) root.findViewById(R.id.iv_loading);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
            waitImage.startAnimation(a);
            WindowManager.LayoutParams lp = waitDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            waitDialog.getWindow().setAttributes(lp);
            waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitDialog.setContentView(root);
            waitDialog.setCanceledOnTouchOutside(true);
            waitDialog.show();
            VdsAgent.showDialog(waitDialog);
        }
    }

    /**
     * Without a bound GROUP_KEY account, this opens BirthgroupWeixinActivity at once. Otherwise it
     * asks the server for the WeChat subscription status and opens that screen only if the user is
     * not bound or not subscribed. Request errors and unparsable bodies are ignored, so nothing
     * opens in those cases.
     */
    public void checkBirthdayGroup() {
        if (CommonUtils.findBoundAccount(SnsAccount.GROUP_KEY) == null) {
            gotoBirthgroupWeixin();
        } else {
            BirthdayApi.getWxStatus(new ResultCallback<ParamRequest>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int code, ParamRequest param) {
                    // Drops responses that arrive after the activity began finishing; onFinish may
                    // already have called finishByMode by then.
                    if (isFinishing()) {
                        return;
                    }
                    if (param != null && StringUtils.isNotEmpty(param.getBody())) {
                        try {
                            JSONObject object = new JSONObject(param.getBody());
                            // The binding is checked again when the response arrives, not just
                            // when the request was made.
                            boolean isJoin = CommonUtils.findBoundAccount(SnsAccount.GROUP_KEY) != null;
                            // optInt returns 0 when "subscribe" is missing, which counts as not
                            // subscribed.
                            boolean isAttention = object.optInt("subscribe") == 1;
                            if (!isJoin || !isAttention) {
                                gotoBirthgroupWeixin();
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                @Override
                public void onError(ApiException exception) {
                }
            });
        }
    }

    private void gotoBirthgroupWeixin() {
        Intent i = new Intent();
        // The component is resolved against the application context, while the launch still goes
        // through this activity.
        i.setClass(MyApplication.getInstance().getApplicationContext(), BirthgroupWeixinActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(i);
    }

    /**
     * Shown for error code 421. The first button copies the group number to the clipboard; the
     * second opens FindPasswordActivity.
     */
    public void showPasswordErrorDialog() {
        DialogUtils.showDialogWithConfirmListeners(this, "密码输入错误", "建议使用手机免密码登录或者加入QQ群123456789，联系管理员帮您找回密码", "复制群号", new DialogListeners.ButtonClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(int button) {
                // Above HONEYCOMB the number is copied as ClipData; older releases use the
                // deprecated setText on the same manager.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = ClipData.newPlainText("123456789", "123456789");
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText("123456789");
                }
                showShortToast("群号已复制");
            }
        }, "自己找回", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int button) {
                Intent intent = new Intent();
                intent.setClass(LoginByAccountActivity.this, FindPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
    }

    /**
     * Checks run in a fixed order: account, password, network, then failure count, so the first
     * problem found is the only one reported. The account is trimmed before sending, but the
     * password is sent as typed; " abc " passes the trimmed emptiness check and goes out with its
     * spaces.
     */
    private void doLogin() {
        MobclickAgent.onEvent(this, "login", "login");
        if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            showShortToast("请输入手机号码/注册邮箱或者用户名");
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            showShortToast("请输入密码");
            etPassword.requestFocus();
            return;
        }
        if (!isNetworkAvailable()) {
            showShortToast("请检查您的网络连接!");
            return;
        }
        // With counts 0, 1 and 2 the request goes out; at 3 it is blocked.
        if (loginFailCount > 2) {
            showLoginErrorDialog();
            return;
        }
        BirthdayApi.loginByAccount(etAccount.getText().toString().trim(), etPassword.getText().toString(), loginCallback);
    }

    /**
     * One shared callback for every account login. onStart shows the loading dialog, and both
     * onResult and onError dismiss it first.
     */
    private ResultCallback<LoginResult> loginCallback = new ResultCallback<LoginResult>() {

        @Override
        public void onError(ApiException exception) {
            dismissLoading();
            // A wrong password (421) opens the recovery dialog and is not counted. Any other error
            // shows the server message in a centred toast and raises loginFailCount.
            if (exception.getCode() == 421) {
                showPasswordErrorDialog();
            } else {
                // The toast uses the application context rather than this activity.
                Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                loginFailCount++;
            }
        }

        @Override
        public void onStart() {
            showLoadingDialog("请稍候...");
        }

        @Override
        public void onResult(int code, LoginResult result) {
            dismissLoading();
            // Signs the user into analytics under a key built from the user id, but only when the
            // result carries a user.
            if (result != null && result.getUser() != null) {
                MobclickAgent.onProfileSignIn(StringUtils.buildSignedKey(result.getUser().getUserId()));
            }
            // A null result ends here, with the loading dialog already gone.
            if (result == null) {
                return;
            }
            // AuthHelper.login finishes the sign-in; only its onFinish decides where to go next.
            AuthHelper.login(LoginByAccountActivity.this, result, new AuthHelper.LoginListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    if (isFinishing()) {
                        return;
                    }
                    // An incomplete profile sends the user to NewPerfectUserActivity, and this
                    // activity stays open. A complete profile shows a toast and calls
                    // finishByMode.
                    if (!MyApplication.getInstance().getAccount().isInfoComplete()) {
                        Intent intent = new Intent(LoginByAccountActivity.this, NewPerfectUserActivity.class);
                        intent.putExtra("fromStart", fromStart);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    } else {
                        showShortToast("登录成功!");
                        finishByMode();
                    }
                    // The birthdayGroup extra from the launching intent triggers the group check
                    // in either branch.
                    if (getIntent().getBooleanExtra("birthdayGroup", false)) {
                        checkBirthdayGroup();
                    }
                }
            });
        }
    };

    /**
     * Builds a new dialog on each call. Its close icon dismisses it, and its phone-login link
     * calls gotoPhoneLogin, which finishes this activity.
     */
    private void showLoginErrorDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = this.getLayoutInflater();
        View root = li.inflate(R.layout.dialog_login_error, null);
        ImageView btnCancel = (ImageView) root.findViewById(R.id.iv_cancel);
        // This local deliberately refers to the dialog's own view and hides the tvPhoneLogin
        // field.
        TextView tvPhoneLogin = (TextView) root.findViewById(R.id.tv_phoneLogin);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoPhoneLogin();
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Reached from the "changed phone and forgot password" item; starts FindbackUserActivity with
     * no extra flags.
     */
    public void gotoFindPassword() {
        Intent intent = new Intent(LoginByAccountActivity.this, FindbackUserActivity.class);
        startActivity(intent);
    }

    /**
     * The button copies the group number and starts the countdown, but only when QQ is installed;
     * otherwise it shows a toast.
     */
    public void showGroupDialog() {
        DialogUtils.showConfirmDialogWithTitleAndListener(this,
                groupTipHtml,
                "复制群号并打开QQ", new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int button) {
                        // A version code above 0 is taken to mean QQ is installed.
                        if (PackageUtils.getVersionCode(LoginByAccountActivity.this, qqPackageName) > 0) {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(qqGroupNumber);
                            showCountdownAndOpenQq();
                        } else {
                            showShortToast("您的手机未安装QQ");
                        }
                    }
                });
    }

    /**
     * Calls itself once per second until the count reaches zero. The first call shows "3秒后打开QQ",
     * lowers the count to 2 and posts a step. That step shows "2秒" and calls again; the dialog
     * already exists, so the count drops to 1. The next step shows "1秒" and drops it to 0. The
     * final step launches QQ about three seconds after the first call.
     */
    public void showCountdownAndOpenQq() {
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            LayoutInflater li = this.getLayoutInflater();
            View root = li.inflate(R.layout.dialog_countdown, null);
            countdownTitle = (TextView) root.findViewById(R.id.tv_title);
            countdownContent = (TextView) root.findViewById(R.id.tv_content);
            countdownText = (TextView) root.findViewById(R.id.tv_countdown);
            countdownTitle.setVisibility(View.GONE);
            countdownContent.setText("QQ群号已经成功复制");
            countdownText.setText("3秒后打开QQ");
            WindowManager.LayoutParams lp = countdownDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(lp);
            countdownDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            countdownDialog.setContentView(root);
            countdownDialog.setCanceledOnTouchOutside(true);
            countdownDialog.show();
            VdsAgent.showDialog(countdownDialog);
        }
        countdownSeconds--;
        // The Handler is tied to the calling thread's looper; every call here comes from UI
        // callbacks, so the steps run on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(qqPackageName);
                    startActivity(intent);
                    // Dismissing, nulling and resetting to 3 let a later tap run a complete new
                    // countdown.
                    countdownDialog.dismiss();
                    countdownDialog = null;
                    countdownSeconds = 3;
                } else {
                    countdownText.setText(countdownSeconds + "秒后打开QQ");
                    showCountdownAndOpenQq();
                }
            }
        }, 1000);
    }

    /**
     * Index 0 opens phone recovery and 1 opens email recovery; any other index returns before an
     * activity is started.
     */
    public void showFindPasswordChoice() {
        DialogUtils.showListDialog(this, "选择", new String[] {"手机号找回密码", "邮箱号找回密码"}, new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int button) {
                Intent intent = new Intent();
                if (button == 0) {
                    CommonUtils.trackEvent(LoginByAccountActivity.this, "click_phone_email", "phone");
                    intent.setClass(LoginByAccountActivity.this, FindPasswordActivity.class);
                } else if (button == 1) {
                    CommonUtils.trackEvent(LoginByAccountActivity.this, "click_phone_email", "email");
                    intent.setClass(LoginByAccountActivity.this, FindPasswordByEmailActivity.class);
                } else {
                    return;
                }
                // Both recovery screens are started with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void showQqWeiboChoice() {
        // Index 0 goes to loginByQq and 1 to loginByWeibo; other indexes do nothing.
        DialogUtils.showListDialog(this, "", new String[] {"QQ登录", "微博登录"}, new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int button) {
                if (button == 0) {
                    CommonUtils.trackEvent(LoginByAccountActivity.this, "click_qq_weibo", "qq");
                    loginByQq();
                } else if (button == 1) {
                    CommonUtils.trackEvent(LoginByAccountActivity.this, "click_qq_weibo", "weibo");
                    loginByWeibo();
                }
            }
        });
    }

    private void loginByQq() {
        if (!isNetworkAvailable()) {
            showShortToast("没有连接网络");
            return;
        }
    }

    private void loginByWeibo() {
        if (!isNetworkAvailable()) {
            showShortToast("没有连接网络");
            return;
        }
        // The SDK reports back through this listener once onActivityResult hands it the
        // authorization result.
        sinaAuth.authorize(new WbAuthListener() {

            @Override
            public void onSuccess(Oauth2AccessToken token) {
                showShortToast("授权成功");
                // The token, expiry time and uid are stored in the private "sina_auth" preferences
                // before the profile is fetched.
                SharedPreferences.Editor editor = getSharedPreferences("sina_auth", Context.MODE_PRIVATE).edit();
                editor.putString("token", token.getToken());
                editor.putLong("expiresTime", token.getExpiresTime());
                editor.putString("uid", token.getUid());
                // commit writes synchronously, so the values are saved before fetchSinaUserInfo
                // starts.
                editor.commit();
                fetchSinaUserInfo(token.getToken(), token.getUid());
            }

            @Override
            public void cancel() {
                showShortToast("取消授权");
            }

            @Override
            public void onFailure(com.sina.weibo.sdk.auth.WbConnectErrorMessage error) {
                showShortToast("授权失败:" + error.getErrorMessage());
            }

        });
    }

    /**
     * Fetches the Weibo profile only to store its screen_name as "nickname". saveSinaAuth runs on
     * both success and error, so a failed profile fetch does not block the account login.
     */
    private void fetchSinaUserInfo(final String token, final String uid) {
        BirthdayApi.fetchWeiboUser(token, uid, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest param) {
                JSONObject obj = param.parseBody();
                SharedPreferences.Editor editor = getSharedPreferences("sina_auth", Context.MODE_PRIVATE).edit();
                editor.putString("nickname", obj.optString("screen_name"));
                saveSinaAuth(token, uid);
                editor.commit();
            }

            @Override
            public void onError(ApiException exception) {
                saveSinaAuth(token, uid);
            }
        });
    }

    /**
     * Hands the token and uid to WeixinLoginHelper.handleSnsLogin, tagged with the ordinal of the
     * sina platform.
     */
    public void saveSinaAuth(String accessToken, String uid) {
        WeixinLoginHelper helper = new WeixinLoginHelper(this);
        helper.handleSnsLogin(BirthdayApi.SharePlatform.sina.ordinal(), accessToken, uid);
    }

    /**
     * Delegates the installed check to the shared WeChatShareHelper instance.
     */
    public boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeChatInstalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Weibo SsoHandler, so an authorization started in
        // loginByWeibo can reach its listener.
        if (sinaAuth != null) {
            sinaAuth.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
