/*
 * Registers a new account with email, password and an image captcha, then logs in and sends the
 * user on. refreshCaptcha fetches the image and stores its ticket in captchaTicket, and doRegister
 * sends that ticket with the typed code, so a captcha must have loaded before a submit can pass.
 * submitRegister checks the fields and calls doRegister. On success, a UserAccount goes to
 * AuthHelper.login, whose finish callback binds the third-party account from the intent extras,
 * opens profile completion, or calls finishByMode. Each finish also sends a broadcast to close the
 * login and register screens.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RegisterToken;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.UserAccount;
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
import com.umeng.analytics.MobclickAgent;

/**
 * 邮箱注册
 */
public class RegisterByEmailActivity extends LoginStackHelpActivity {
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    /**
     * Starts false, matching the hidden-password input type set in initViews.
     */
    private boolean passwordVisible;
    /**
     * Starts true, so the agreement counts as accepted until the user unticks it.
     */
    private boolean agreementAccepted = true;

    // 验证码的临时票据
    private String captchaTicket;

    // 绑定的第三方帐号参数
    private String thirdPartyId;
    private int snsType;
    /**
     * snsType, thirdPartyId and token come from intent extras; a non-empty token is what sends the
     * flow into bindThirdParty after login.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_email);
        ButterKnife.bind(this);

        // Missing extras leave id and token null and snsType 0, so registration then skips
        // binding.
        thirdPartyId = getIntent().getStringExtra("id");
        snsType = getIntent().getIntExtra("snsType", 0);
        token = getIntent().getStringExtra("token");

        initViews();
    }

    private void initViews() {
        // Requests a captcha before wiring the listeners, so the image starts loading as soon as
        // the screen opens.
        refreshCaptcha();
        tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));

        ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this,
                R.drawable.anniversary_back_icon,
                getResources().getColor(R.color.dark_light)));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // Starts hidden; ivSwitch swaps between the hidden and visible password types, and the
        // icon follows.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    ivSwitch.setImageResource(R.drawable.switch_psd_show);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ivSwitch.setImageResource(R.drawable.switch_psd_hide);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                refreshCaptcha();
            }
        });

        ivAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Accepted shows the plain check drawable; not accepted shows the same drawable
                // tinted grey. submitRegister reads this flag.
                agreementAccepted = !agreementAccepted;
                if (agreementAccepted) {
                    ivAgreement.setImageResource(R.drawable.check_detail);
                } else {
                    ivAgreement.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(RegisterByEmailActivity.this,
                            R.drawable.check_detail,
                            getResources().getColor(R.color.grey)));
                }
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openAgreement();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitRegister();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns once the field holds 18 or more characters, and again on each later edit;
                // the text itself is not cut.
                if (etPassword.length() >= 18) {
                    showShortToast("密码不能超过18位");
                }
            }
        });
    }

    /**
     * Skips the request and shows a toast when there is no network. On any failure the image
     * becomes the refresh icon, and tapping it retries.
     */
    public void refreshCaptcha() {
        if (!BirthdayApi.isNetworkAvailable(getApplicationContext())) {
            showShortToast("获取验证码失败，请检查网络链接");
            return;
        }

        BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {
            @Override
            public void onError(ApiException e) {
                ivCode.setImageResource(R.drawable.account_refresh);
            }

            @Override
            public void onResult(int i, ParamRequest response) {
                if (response == null) {
                    ivCode.setImageResource(R.drawable.account_refresh);
                    return;
                }

                // The ticket is stored before the image is decoded, so it updates even when
                // decoding fails.
                String data = response.getParam("img");
                captchaTicket = response.getParam("ticket");

                Bitmap captchaImage = decodeCaptchaImage(data);
                if (captchaImage == null) {
                    ivCode.setImageResource(R.drawable.account_refresh);
                    return;
                }

                // Expects ivCode to sit in a RelativeLayout; its size is set to 72 by 30 dp before
                // the bitmap is shown.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCode.getLayoutParams();
                params.width = CommonUtils.dipToPx(getApplicationContext(), 72);
                params.height = CommonUtils.dipToPx(getApplicationContext(), 30);

                ivCode.setImageBitmap(captchaImage);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 把收到的base64字符串转成图片
     */
    public Bitmap decodeCaptchaImage(String data) {
        // 分解出base64字符串
        String[] parts = data.split(",");
        // When a comma is present, only the text between the first and second comma is kept, as in
        // a header, a comma, then the Base64 body. Without a comma, the whole string is decoded.
        // Expects non-null data, since split runs before the try.
        if (parts.length > 1) {
            data = parts[1];
        }

        try {
            // Bad Base64 throws IllegalArgumentException, which is caught below. Bytes that are
            // not an image make decodeByteArray return null. Either way the caller gets null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private void openAgreement() {
        // Opens WebBrowserActivity with style 0; SINGLE_TOP reuses that screen if it is already on
        // top.
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("style", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    private void submitRegister() {
        String email = etEmail.getText().toString().trim();
        // Both fields are trimmed, so leading and trailing spaces in the password are neither
        // counted nor sent.
        String password = etPassword.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            showShortToast("请输入email地址");
            return;
        }

        // The checks run in order: email present, email format, password present, password length,
        // then captcha, then agreement. The first one that fails shows its message and stops.
        if (!StringUtils.isValidEmail(email)) {
            showShortToast("邮箱格式不对");
            return;
        }

        if (StringUtils.isEmpty(password)) {
            showShortToast("请输入密码");
            return;
        }

        // Only a lower bound is checked here; the 18-character warning comes from the text
        // watcher.
        if (password.length() < 6) {
            showShortToast("密码长度最少为6位");
            return;
        }

        String captcha = etCode.getText().toString().trim();
        if (StringUtils.isEmpty(captcha)) {
            showShortToast("请输入验证码");
            return;
        }

        if (!agreementAccepted) {
            showShortToast("请同意用户协议");
            return;
        }

        // Passes the trimmed values; doRegister adds captchaTicket and the stored user info.
        doRegister(email, password, captcha);
    }

    /**
     * Sends the registration with the AppPrefs user info and the current captchaTicket. On success
     * it builds a UserAccount from the returned token and uid, reports sign-in and a Reg_done
     * event to MobclickAgent, and logs in through AuthHelper. Errors close the dialog and show the
     * server message.
     */
    private void doRegister(final String email, final String password, String captcha) {
        BirthdayApi.registerByEmail(email, password, AppPrefs.getUserInfo(getApplicationContext()), captcha, captchaTicket, new ResultCallback<RegisterToken>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在提交数据...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int code, RegisterToken data) {
                dismissLoading();

                UserAccount account = new UserAccount();
                account.setToken(data.getToken());
                account.setUid(data.getUid());
                MobclickAgent.onProfileSignIn(StringUtils.buildSignedKey(data.getUid()));
                account.setEmail(email);
                // Stores the decimal String.hashCode of the password, not its text; for example
                // "ab" gives 97*31+98 = 3105, stored as "3105".
                account.setPassword(String.valueOf(password.hashCode()));

                dismissLoading();
                showShortToast("恭喜，注册成功！");
                MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "email");
                AuthHelper.login(RegisterByEmailActivity.this, new LoginResult(account), new AuthHelper.LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // 绑定第三方帐号
                        if (StringUtils.isNotEmpty(token)) {
                            // Starts with cover false; a 409 answer lets the user retry with cover
                            // true.
                            bindThirdParty(false);
                        } else {
                            // 没有完善过用户信息，则打开修改页面
                            if (!MyApplication.getInstance().getAccount().isInfoComplete()) {
                                openPerfectInfo();
                            } else {
                                finishByMode();
                            }
                        }

                        // 发送广播，关闭登陆注册页面
                        Broadcasts.sendKillLogBroadcast(RegisterByEmailActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Binds the account given by snsType, thirdPartyId and token to the user who just logged in. A
     * 409 error opens a dialog whose 修改 button calls this again with cover true. Cancelling, or
     * any other error, only closes the loading dialog. Success calls finishByMode.
     */
    public void bindThirdParty(final boolean cover) {
        BirthdayApi.bindSnsAccount(snsType, thirdPartyId, token, cover, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();

                if (e.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(RegisterByEmailActivity.this,
                            "",
                            e.getMessage(),
                            "修改",
                            new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    bindThirdParty(true);
                                }
                            },
                            "取消",
                            null);
                }
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();

                finishByMode();
            }
        });
    }

    private void openPerfectInfo() {
        // Passes fromStart on and starts the profile screen with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, NewPerfectUserActivity.class);
        intent.putExtra("fromStart", fromStart);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }
}
