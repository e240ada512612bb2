/*
 * Runs the phone verification step for either a phone login or the binding of a social account. It
 * reads the phone number, area code and social credentials from the launching Intent and requests
 * an SMS code at once. It submits the typed code when every digit has been entered. Each send
 * request that succeeds stores a server ticket in the ticket field, and that ticket goes with the
 * later login or bind call. When the server refuses an SMS send, the flow can switch to a voice
 * call, or to an image captcha whose correct entry sends the SMS again. After login succeeds,
 * control passes to AuthHelper, and then the activity either opens the profile-completion screen
 * or finishes.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.http.RequestParams;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.CountDownViewForCode;
import com.talnedor.tlpzbw.view.InputCodeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * fromStart, finishByMode, the loading dialog and the toast helpers are inherited, because this
 * class uses them without declaring them.
 */
public class AuthCodeActivity extends LoginStackHelpActivity {
    @BindView(R.id.countDownView)
    CountDownViewForCode getCodeView;
    @BindView(R.id.inputCode)
    InputCodeView inputCodeView;
    /**
     * Only the voice-code dialog path uses this timer. The SMS and call paths use getCodeView's
     * own countdown instead.
     */
    private ResendTimer timer;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.imgCode)
    ImageView codeImg;
    @BindView(R.id.codeLayout)
    LinearLayout codeLayout;
    @BindView(R.id.inputImgCode)
    InputCodeView inputImgCode;
    @BindView(R.id.tvVoiceCode)
    TextView tvVoiceCode;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Reset to 30 on each startCountDown and decreased on each tick, never going below 0.
     */
    private int countdownSeconds = 30;
    int authType;   // 0登陆  2绑定
    String token;
    String snsId;
    private int snsType;
    /**
     * Sent to the server as the requested SMS code length. It stays 0 for any authType other than
     * 0 or 2.
     */
    private int codeLength;
    /**
     * Incremented at the start of every SMS send, including sends that fail. Once it is above
     * zero, tapping resend shows a choice dialog instead of sending at once.
     */
    private int sendCount = 0;
    /**
     * Set from each captcha response and passed, together with the typed image code, to the SMS
     * resend that follows a passed captcha.
     */
    String imgTicket;
    /**
     * Holds the ticket from the most recent successful SMS or voice send. It must be non-empty
     * before a typed code is submitted, and login and bind both send it.
     */
    String ticket;
    @BindView(R.id.phone)
    TextView phoneTv;
    private String areaCode;
    String phone;
    /**
     * Set only by sendCodeByCall. requestCode reads it only while sendCount is still zero.
     */
    private boolean voiceCodeRequested; // 是否请求了语音验证码
    private final String logTag = "AuthCodeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authcode_layout);
        ButterKnife.bind(this);

        setTitle("");
        // Must follow ButterKnife.bind because initFromIntent writes to the bound views straight
        // away.
        initFromIntent();
    }

    /**
     * Reads the Intent extras (getStringExtra gives null for any that are absent), wires the
     * listeners, then starts the first code request.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        areaCode = intent.getStringExtra("areaCode");
        phone = intent.getStringExtra("phone");
        snsType = intent.getIntExtra("snsType", 0);
        token = intent.getStringExtra("token");
        snsId = intent.getStringExtra("snsId");
        authType = intent.getIntExtra("type", 0);
        phoneTv.setText(phone);
        // Both known types ask for 5-digit codes. Any other value leaves codeLength at 0, and
        // submitCode later ignores the code.
        switch (authType) {
            case 0:
                codeLength = 5;
                break;
            case 2:
                codeLength = 5;
                break;
            default:
                break;
        }
        tvVoiceCode.setText(Html.fromHtml("收不到验证码？试试<u><font color='#FFDD17'>语音验证码</font></u>"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvVoiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmVoiceCode();
            }
        });
        // Fires when the code box is full. If no send has returned a ticket yet, the entry is
        // dropped, so the user has to retype it after a send succeeds.
        inputCodeView.setOnListener(new InputCodeView.OnCodeCompleteListener() {
            @Override
            public void onInputComplete() {
                Log.e(logTag, "onComplete: ");
                String code = inputCodeView.getCode();
                if (code.length() != inputCodeView.getNums()) {
                    return;
                }
                if (!TextUtils.isEmpty(ticket)) {
                    submitCode(code);
                }
            }
        });
        // The captcha box works the same way but verifies against imgTicket. It does nothing until
        // a captcha response has set that ticket.
        inputImgCode.setOnListener(new InputCodeView.OnCodeCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = inputImgCode.getCode();
                if (code.length() != inputImgCode.getNums()) {
                    return;
                }
                if (!TextUtils.isEmpty(imgTicket)) {
                    verifyImgCode(code, imgTicket);
                }
            }
        });
        // On this first call sendCount is 0 and voiceCodeRequested is false, so an SMS is sent
        // with an empty image code and ticket.
        requestCode();
    }

    /**
     * On confirm, starts this activity's own ResendTimer and calls requestVoiceCode. This path
     * does not touch getCodeView's countdown or voiceCodeRequested.
     */
    public void confirmVoiceCode() {
        DialogUtils.showDialogWithTwoButtons(this, "点击确认按钮之后，星语小站将通过电话告知您验证码，请注意接听来电", "确认",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        startCountDown();
                        requestVoiceCode();
                    }
                }, "取消", null);
    }

    /**
     * 开始xx秒的倒计时
     */
    public void startCountDown() {
        // Cancels any running timer before making a new one, so only one countdown ever ticks.
        countdownSeconds = 30;
        if (timer != null) {
            timer.cancel();
        }
        // For example, 30 seconds at 1000 ms intervals means 30000 ms in total, with onTick firing
        // about once per second.
        timer = new ResendTimer(countdownSeconds * 1000, 1000);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its ticks do not outlive the activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 重新发送验证码定时器
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts down whole seconds alongside the timer, clamped at zero so extra ticks cannot
            // make it negative.
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
        }
    }

    /**
     * 请求电话验证码
     */
    public void requestVoiceCode() {
        // Calls the same endpoint as sendCodeByCall, but on failure it stops the ResendTimer
        // rather than getCodeView's countdown. It runs after startCountDown, so timer is set.
        BirthdayApi.sendVoiceCodeWithCountry(areaCode, phone, authType,
                new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onResult(int statusCode, ParamRequest response) {
                        dismissLoading();

                        if (response == null) {
                            showShortToast("出了点错，请重新发送");
                            timer.cancel();
                            return;
                        }
                        // Replaces any earlier ticket, so the next submitted code is checked
                        // against this voice request.
                        ticket = response.getParam("ticket");
                        showShortToast("验证码发送成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        showShortToast(e.getMessage());
                        timer.cancel();
                    }
                });
    }

    /**
     * 重发短信
     */
    @OnClick(R.id.countDownView)
    public void requestCode() {
        // While the captcha is on screen, resend is blocked until the image code has its full
        // length.
        if (codeImg.getVisibility() == View.VISIBLE && inputImgCode.getVisibility() == View.VISIBLE) {
            if (inputImgCode.getCode().length() < inputImgCode.getNums()) {
                showShortToast("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送");
                return;
            }
        }
        // After any earlier SMS attempt the user chooses: confirm switches to a phone call, and
        // the second button sends another SMS without a captcha.
        if (sendCount > 0) {
            DialogUtils.showDialogWithTwoButtons(this, "没有收到验证码？点击确认按钮后，星语小站将通过电话通知您验证码，" +
                            "请注意接听来电", "确定",
                    new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            sendCodeByCall();
                        }
                    }, "短信验证码", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            sendSmsCode("", "");
                        }
                    });
            return;
        }
        if (voiceCodeRequested) {
            sendCodeByCall();
        } else {
            sendSmsCode("", "");
        }
    }

    /**
     * 请求短信验证码
     */
    public void sendSmsCode(String imgCode, final String imgTicket) {
        // Counted before the request, so sendCount reflects attempts rather than successes.
        sendCount++;
        // The countdown starts before the result is known and is cancelled on a null response or
        // an error.
        getCodeView.startCountDown();
        BirthdayApi.sendVerifyCodeWithTicket(phone, areaCode, codeLength, imgCode, imgTicket,
                new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onResult(int statusCode, ParamRequest response) {
                        dismissLoading();
                        // Skips toasts and state changes once the activity is closing.
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            showShortToast("出了点错，请重新发送");
                            getCodeView.cancelCountDown();
                            return;
                        }
                        ticket = response.getParam("ticket");
                        showShortToast("验证码发送成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        getCodeView.cancelCountDown();
                        // Code 428 shows a dialog whose confirm restarts the countdown and
                        // requests a call. Code 429 switches to the image captcha. Any other code
                        // only shows the message.
                        if (e.getCode() == 428) {
                            DialogUtils.showConfirmDialogWithTitleAndListener(AuthCodeActivity.this, e.getMessage(),
                                    "确定", new DialogListeners.ButtonClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            getCodeView.startCountDown();
                                            sendCodeByCall();
                                        }
                                    });
                        } else if (e.getCode() == 429) {
                            requestImgCode();
                        } else {
                            showShortToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 拨打电话获取验证码
     */
    public void sendCodeByCall() {
        // Set before the request, so it stays true even if the call request fails.
        voiceCodeRequested = true;
        getCodeView.startCountDown();
        BirthdayApi.sendVoiceCodeWithCountry(areaCode, phone, authType, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();

                if (response == null) {
                    showShortToast("出了点错，请重新发送");
                    getCodeView.cancelCountDown();
                    return;
                }
                ticket = response.getParam("ticket");
                showShortToast("验证码发送成功");
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showShortToast(e.getMessage());
                getCodeView.cancelCountDown();
            }
        });
    }

    /**
     * 获取图形验证码
     */
    @OnClick(R.id.imgCode)
    public void requestImgCode() {
        // Puts the screen into captcha mode by hiding the SMS code input, its layout and the
        // voice-code link.
        tvAction.setText("输入下方验证码");
        codeImg.setVisibility(View.VISIBLE);
        inputImgCode.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        inputCodeView.setVisibility(View.GONE);
        tvVoiceCode.setVisibility(View.GONE);
        BirthdayApi.requestVerifyCode(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                // A null response dismisses the loading dialog and returns.
                if (response == null) {
                    dismissLoading();
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                imgTicket = response.getParam("ticket");
                // The length field from the body sizes the image at 18 dp per character. For
                // example, a length of 4 gives 72 dp, which is then converted to pixels.
                int length = response.parseBody().optInt("length");
                Bitmap bitmap = ImageUtils.decodeBase64Bitmap(response.getParam("img"));
                if (bitmap != null) {
                    // The cast assumes that codeImg sits directly inside a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeImg.getLayoutParams();
                    params.width = CommonUtils.dipToPx(getApplicationContext(), length * 18);
                    codeImg.setLayoutParams(params);
                    codeImg.setImageBitmap(bitmap);
                } else {
                    showShortToast("获取异常，点击重试");
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * 校验图片验证码，校验通过之后发送短信验证码
     */
    public void verifyImgCode(final String code, final String imgTicket) {
        // When validation succeeds, the SMS is sent again with the typed image code and ticket,
        // and the normal code-entry layout is restored.
        BirthdayApi.validateCode(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // The imgTicket parameter shadows the field. The captcha listener passes the
                // field's value.
                sendSmsCode(code, imgTicket);
                tvAction.setText("输入验证码");
                codeImg.setVisibility(View.GONE);
                inputImgCode.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                inputCodeView.setVisibility(View.VISIBLE);
                tvVoiceCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                showShortToast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 提交验证码
     *
     * @param code 验证码
     */
    public void submitCode(String code) {
        // Value 2 binds a social account, 0 logs in by phone, and any other value does nothing.
        if (authType == 2) {
            bindSnsAccount(code, false);
        } else if (authType == 0) {
            loginByPhoneCode(code);
        }
    }

    /**
     * 绑定第三方账号登录
     *
     * @param code         验证码
     * @param forceConnect 是否强制绑定
     */
    private void bindSnsAccount(final String code, boolean forceConnect) {
        // Every value is sent as a string. sns_type is snsType turned to text, and force_connect
        // is "1" or "0".
        JSONObject args = new JSONObject();
        try {
            args.put("sns_type", snsType + "");
            args.put("sns_id", snsId);
            args.put("access_token", token);
            args.put("login", phone);
            args.put("force_connect", forceConnect ? "1" : "0");
            args.put("code", code);
            args.put("ticket", ticket);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestParams params = new RequestParams(args.toString());
        BirthdayApi.snsVerifyAndLogin(params, new ResultCallback<LoginResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, final LoginResult result) {
                dismissLoading();
                if (result == null) {
                    showShortToast("请重试");
                    return;
                }
                // Compares snsType with SharePlatform ordinals. An unmatched type keeps the "QQ"
                // label but logs no Reg_done event.
                String snsMethod = "QQ";
                if (snsType == BirthdayApi.SharePlatform.qq.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "qq");
                    snsMethod = "QQ";
                } else if (snsType == BirthdayApi.SharePlatform.weixin.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "weixin");
                    snsMethod = "WX";
                    MobclickAgent.onEvent(getApplicationContext(), "weixin_login", "done");
                } else if (snsType == BirthdayApi.SharePlatform.sina.ordinal()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "sina");
                    snsMethod = "WB";
                }
                // Links the analytics session to the returned user id under the platform label.
                MobclickAgent.onProfileSignIn(snsMethod, String.valueOf(result.getUser().getUid()));
                AuthHelper.login(AuthCodeActivity.this, result, new AuthHelper.LoginListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Stores the registered flag locally only if it is not already set.
                        if (result.isRegistered() && !AppPrefs.isRegisteredUser(AuthCodeActivity.this)) {
                            AppPrefs.setRegisteredUser(result.getUser().getUid(), true);
                        }
                        navigateToPerfectInfo(result.getProfile().isCompleted());

                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // Code 409 offers a forced bind or a switch to phone login. Other errors only show
                // the message.
                if (e.getCode() == 409) {
                    showBindConflictDialog(code, e.getMessage());
                } else {
                    showShortToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Retrying with "绑定" reuses the same code and ticket with force_connect set to "1". The other
     * button opens LoginActivity with fromStart and fromLogin, then finishes.
     */
    public void showBindConflictDialog(final String code, String msg) {
        DialogUtils.showDialogWithConfirmListeners(this, "", msg, "绑定",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        bindSnsAccount(code, true);
                    }
                }, "手机号直接登录", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent();
                        intent.setClass(AuthCodeActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("fromStart", fromStart);
                        intent.putExtra("fromLogin", true);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 用手机号+验证码接口进行登录
     */
    private void loginByPhoneCode(final String code) {
        // Sends the ticket from the most recent successful send together with the typed code.
        BirthdayApi.easeLogin(areaCode, phone, code, ticket, new ResultCallback<LoginResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int statusCode, final LoginResult result) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // A null result ends the flow with no message, leaving the user on this screen.
                if (result == null) {
                    return;
                }
                AuthHelper.login(AuthCodeActivity.this, result, new AuthHelper.LoginListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // The analytics event tells a new registration apart from a returning
                        // user.
                        if (result.isRegistered()) {
                            MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "code");
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "login_old", "code");
                        }
                        if (result.isRegistered() && !AppPrefs.isRegisteredUser(AuthCodeActivity.this)) {
                            AppPrefs.setRegisteredUser(result.getUser().getUid(), true);
                        }
                        navigateToPerfectInfo(result.getProfile().isCompleted());

                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * 完善信息
     *
     * @param checked 信息是否已完善，未完善时进入完善信息页
     */
    private void navigateToPerfectInfo(boolean checked) {
        // An incomplete profile opens NewPerfectUserActivity with the social credentials, which
        // are null for a plain phone login without those extras. Otherwise finishByMode decides
        // how to leave.
        if (!checked) {
            Intent intent = new Intent();
            intent.setClass(this, NewPerfectUserActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("snsId", snsId);
            intent.putExtra("snsType", snsType);
            intent.putExtra("fromStart", fromStart);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        } else {
            finishByMode();
        }

    }
}
