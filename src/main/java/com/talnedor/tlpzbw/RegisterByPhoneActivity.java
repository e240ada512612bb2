/*
 * Lets the user bind a phone number with a verification code. The get-code button starts a
 * 30-second countdown and asks the server to send a code. The ticket in the reply is kept in a
 * field and later sent, together with the phone and the typed code, to verifyPhone. A successful
 * verifyPhone broadcasts the login action, saves the phone and returns RESULT_OK. The timer, the
 * secondsLeft counter and the get-code button's listener are shared state: startCountdown detaches
 * the listener, resetCodeButton restores getCodeListener, and after a finished countdown the
 * button opens a dialog offering both send calls instead.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 注册/绑定手机
 */
public class RegisterByPhoneActivity extends BaseActivity {

    private static String[] titles = {"注册", "绑定手机", "更改绑定手机"};

    TextView getCodeButton;

    EditText phoneInput;

    EditText codeInput;

    String pageName = "RegisterByPhoneActivity";

    /**
     * Holds the most recently started timer and is null until the first startCountdown.
     * resetCodeButton and onDestroy cancel the timer through this field.
     */
    CodeCountDownTimer countDownTimer = null;

    /**
     * First handler of the get-code button, and the one resetCodeButton reattaches. An empty phone
     * stops with a toast before any countdown. Otherwise the countdown starts before the request,
     * so the button is disabled while the send is in flight. This path calls requestVoiceCode,
     * which goes to BirthdayApi.sendCode.
     */
    OnClickListener getCodeListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "get_code");
            String phone = phoneInput.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                showShortToast("请输入手机号");
                return;
            }
            startCountdown();
            requestVoiceCode(phone);
        }
    };

    /**
     * Set from the reply of either send call and passed to verifyPhone by the bind button. It
     * stays null until a send returns a non-null result, and each later send overwrites it.
     */
    String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_by_phone);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intent)) {
                // A decoding or JSON error is only printed, so a malformed link still opens the
                // page.
                try {
                    String content = URLDecoder.decode(intent, "utf-8");
                    JSONObject data = new JSONObject(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setTitle("完善用户资料");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same pageName, so each analytics page session
        // is opened and closed.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later onTick and onFinish calls from touching the button after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void initViews() {
        phoneInput = (EditText) findViewById(R.id.inputPhone);
        // Taps on the input fields are only reported to analytics and change no state.
        phoneInput.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "number");
            }
        });
        Button actionBtn = (Button) findViewById(R.id.btn_action);
        getCodeButton = (TextView) findViewById(R.id.getCode);
        codeInput = (EditText) findViewById(R.id.inputCode);
        codeInput.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "input_code");
            }
        });

        getCodeButton.setOnClickListener(getCodeListener);
        // Switches to email registration and finishes this page, so back does not return here.
        findViewById(R.id.wordsTop).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(getApplication(), "Bind_register", "foreigner");
                Intent intent = new Intent();
                intent.setClass(RegisterByPhoneActivity.this, NewRegistByEmailActivity.class);
                startActivity(intent);
                finish();
            }
        });
        TextView hintTv = (TextView) findViewById(R.id.hintTv);
        String hintStr = getIntent().getStringExtra("hintStr");
        // Only a non-empty hintStr extra makes the hint text and the email link visible together.
        if (StringUtils.isNotEmpty(hintStr)) {
            hintTv.setText(hintStr);
            hintTv.setVisibility(View.VISIBLE);
            findViewById(R.id.wordsTop).setVisibility(View.VISIBLE);
        }
        actionBtn.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both fields must be non-empty before bindPhone runs. The phone is checked first,
                // so with both fields empty only the phone toast appears; no format check is made.
                String phone = phoneInput.getText().toString();
                MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "bind");
                if (StringUtils.isEmpty(phone)) {
                    showShortToast("请输入之前输入的手机号");
                    return;
                }
                String code = codeInput.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    showShortToast("请输入验证码");
                    return;
                }
                bindPhone(code, phone, ticket);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(getApplicationContext(), "Bind_register", "exit");
    }

    /**
     * Shared with CodeCountDownTimer. The constructor resets it to 30, and each tick subtracts
     * one, clamped at zero because the number of ticks delivered is not fixed.
     */
    private int secondsLeft = 30;

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            secondsLeft = 30;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            secondsLeft--;
            if (secondsLeft < 0) {
                secondsLeft = 0;
            }
            // With the 30000 ms timer and 1000 ms interval, the first tick shows 29 and the label
            // then counts down toward 0.
            getCodeButton.setText(secondsLeft + "秒后重发");
        }

        @Override
        public void onFinish() {
            // resetCodeButton reattaches getCodeListener and the next line replaces it. After a
            // full countdown, a tap therefore opens the resend dialog rather than sending again
            // directly.
            resetCodeButton();
            getCodeButton.setOnClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showVoiceCodeDialog();
                }
            });
        }

    }

    public void showVoiceCodeDialog() {
        // The free-voice-code button calls sendSmsCode, which goes to BirthdayApi.sendVoiceCode.
        // The send-SMS-code button calls requestVoiceCode, which goes to BirthdayApi.sendCode.
        // Each button checks for an empty phone and starts a fresh countdown before sending.
        DialogUtils.showDialogWithConfirmListeners(this, "", "没收到验证码？", "免费语音验证码", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int index) {
                String phone = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    showShortToast("手机号为空");
                    return;
                }
                startCountdown();
                sendSmsCode(phone);
            }
        }, "发送短信验证码", new DialogListeners.ButtonClickListener() {

            @Override
            public void onClick(int index) {
                String phone = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    showShortToast("手机号为空");
                    return;
                }
                startCountdown();
                requestVoiceCode(phone);
            }
        });
    }

    /**
     * Greys the button and detaches its listener for the 30-second run; only onFinish or
     * resetCodeButton attach one again. Each call builds a new timer, and its constructor resets
     * secondsLeft to 30.
     */
    public void startCountdown() {
        getCodeButton.setBackgroundResource(R.drawable.icon_btn_oval_grey);
        getCodeButton.setTextColor(getResources().getColor(R.color.grey));
        countDownTimer = new CodeCountDownTimer(30000, 1000);
        countDownTimer.start();
        getCodeButton.setOnClickListener(null);
    }

    public void sendSmsCode(String phone) {
        // Requests the code through BirthdayApi.sendVoiceCode. An error cancels the countdown and
        // restores the button for another try. A null result only shows a toast and leaves the
        // countdown running, while a non-null result replaces ticket.
        BirthdayApi.sendVoiceCode(phone, BirthdayApi.CodeType.TYPE_VERIFY, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
                resetCodeButton();
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                dismissLoading();
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                } else {
                    ticket = result.getParam("ticket");
                    showShortToast("验证码发送成功");
                }
            }
        });
    }

    public void requestVoiceCode(String phone) {
        // Requests the code through BirthdayApi.sendCode; errors and results are handled as in
        // sendSmsCode.
        BirthdayApi.sendCode(phone, BirthdayApi.CodeType.TYPE_VERIFY, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
                resetCodeButton();
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                dismissLoading();
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                } else {
                    showShortToast("发送成功！请查收");
                    ticket = result.getParam("ticket");
                }
            }
        });
    }

    /**
     * Cancels any running countdown and restores the red styling, the label and getCodeListener,
     * so a failed send can be retried at once.
     */
    public void resetCodeButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getCodeButton.setText("获取验证码");
        getCodeButton.setTextColor(getResources().getColor(R.color.red));
        getCodeButton.setBackgroundResource(R.drawable.btn_red_border_selector);
        getCodeButton.setClickable(true);
        getCodeButton.setOnClickListener(getCodeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed back to this page's caller, and the page closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void bindPhone(final String code, final String phone, final String ticket) {
        // The status and the result are not read, so any onResult counts as success. It broadcasts
        // the login action, saves the phone through AppPrefs and finishes with RESULT_OK. An error
        // only shows its message and leaves the countdown and the button as they are.
        BirthdayApi.verifyPhone(phone, code, ticket, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                dismissLoading();
                Intent intentBroadcast = new Intent("com.octinn.login");
                sendBroadcast(intentBroadcast);
                AppPrefs.savePhone(getApplicationContext(), phone, 1);
                showShortToast("恭喜，绑定手机成功，以后您也可以用手机号登录了。");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

}
