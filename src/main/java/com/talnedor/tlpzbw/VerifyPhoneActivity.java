/*
 * Confirms a phone number with a 4-digit code and then registers the user with it. The phone, a
 * ticket and the code type come from the launching intent. A 30-second countdown keeps the resend
 * link disabled; once it ends, the link offers a voice or SMS resend, and each successful send
 * replaces the ticket. Submitting, from the button or the keyboard's Done action, sends the phone,
 * the typed code, the current ticket, a fresh random password and the stored person info. On
 * success it saves a UserAccount, returns RESULT_OK and finishes, while back and home ask before
 * leaving.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RegisterToken;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;

public class VerifyPhoneActivity extends BaseActivity {
    private TextView titleView;
    private TextView resendView;
    private EditText codeInput;
    private Button submitButton;
    private String phone;
    /**
     * Chosen by ordinal from the int extra "type", which defaults to 0, the first constant.
     */
    private BirthdayApi.CodeType verifyType;
    /**
     * The same key goes to MobclickAgent in onResume and onPause, so page start and end are
     * paired.
     */
    String pageName="VerifyPhoneActivity";

    /**
     * The countdown currently running; onDestroy cancels whatever this holds so it stops touching
     * views after the activity is gone.
     */
    CountDownTimer timer = null;
    /**
     * Seconds shown in the resend label. Each tick lowers it, and requestSmsCode sets it back to
     * 30.
     */
    private int countdown = 30;
    /**
     * Starts as the intent's ticket and is replaced after each successful voice or SMS send.
     * Whatever it holds at submit time goes to registerByPhone.
     */
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 动态生成不同的主题
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyphone);
        setTitle("手机验证");
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        ticket = intent.getStringExtra("ticket");
        // An int outside the enum's range makes values()[...] throw
        // ArrayIndexOutOfBoundsException.
        verifyType = BirthdayApi.CodeType.values()[intent.getIntExtra("type", 0)];
        initViews();
        // 30000 ms with a 1000 ms interval, started at once, so the resend link stays disabled
        // from the moment the screen opens.
        timer = new ResendTimer(30000L, 1000L);
        timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        codeInput = (EditText) findViewById(R.id.input_phone);
        resendView = (TextView) findViewById(R.id.resend);
        submitButton = (Button) findViewById(R.id.btn_action);
        // The regex masks the middle of the number. For example, "13800001234" matches after its
        // first three characters, and the next four digits are replaced, showing "138****1234".
        titleView.setText(String.format("我们给您的手机%s发送了一条验证短信，包含4位数字验证码，请填写在下边：", phone
                .replaceAll("(?<=\\G.{3})(\\d{1})(\\d{3})", "****")));
        Log.e("VerifyPhoneActivity","phone->"+phone);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, v);
                submitCode();
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before submitting.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    submitCode();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A non-static inner class, because each tick and the finish update the activity's countdown
     * field and resendView.
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdown--;
            // Disables the link again on every tick, so it stays unclickable even if something
            // made it clickable during the countdown.
            resendView.setTextColor(getResources().getColor(R.color.grey));
            resendView.setClickable(false);
            // Clamps at 0 so the label never shows a negative count when more ticks arrive than
            // countdown allows.
            if (countdown < 0) {
                countdown = 0;
            }
            resendView.setText(Html.fromHtml("<u>重新发送(" + countdown + ")</u>"));
        }

        @Override
        public void onFinish() {
            // Re-enables the link and attaches the listener only here, so a resend choice is
            // possible only after a countdown finishes.
            resendView.setText(Html.fromHtml("<u>没收到验证码？重新发送</u>"));
            resendView.setClickable(true);
            resendView.setTextColor(getResources().getColor(R.color.dark_light));
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DialogUtils.showTwoButtonDialogWithTitle(VerifyPhoneActivity.this, "", "选择发送验证码种类？", "发送语音验证码", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            confirmVoiceCall();
                        }
                    }, "发送短信验证码", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            requestSmsCode();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only the confirm button leads to requestVoiceCode. The cancel button has no listener of its
     * own.
     */
    public void confirmVoiceCall() {
        DialogUtils.showDialogWithCancelListener(this, "点击确认按钮之后，示例应用将通过电话告知您验证码，请注意接听来电", "确认", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                requestVoiceCode();
            }
        },"取消",null);
    }


    /**
     * Unlike requestSmsCode, this does not restart the countdown. A null result keeps the old
     * ticket and shows an error toast.
     */
    public void requestVoiceCode() {
        BirthdayApi.sendVoiceCode(phone,verifyType, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                } else {
                    ticket = result.getParam("ticket");
                    showShortToast("语音验证码发送成功，请注意接听来电");
                }
            }

        });
    }

    /**
     * An empty code is rejected locally, and no request is made.
     */
    public void submitCode() {
        String codeNum = codeInput.getText().toString();
        if (TextUtils.isEmpty(codeNum)) {
            showShortToast("请填写验证码");
            return;
        }
        Person person = AppPrefs.getUserInfo(getApplicationContext());
        // A new 16-digit password is generated for every submit attempt and sent with the
        // registration.
        String password = generatePassword();
        BirthdayApi.registerByPhone(phone, codeNum, ticket, password, person, new ResultCallback<RegisterToken>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }

            @Override
            public void onResult(int code, RegisterToken result) {
                dismissLoading();
                if (result == null) {
                    showShortToast("出了点错，请重试");
                    return;
                }
                UserAccount profile = new UserAccount();
                profile.setToken(result.getToken());
                profile.setUid(result.getUid());
                // Only the String form of the password's hashCode is stored, not the password
                // itself.
                profile.setPassword(String.valueOf(password.hashCode()));
                // The phone number fills both the email and phone fields of the account.
                profile.setEmail(phone);
                profile.setPhone(phone);
                showShortToast("验证成功！以后您可以通过此手机号查询订单");
                profile.setPhoneVerified(1);
                AppPrefs.saveAccount(getApplicationContext(), profile);
                // Called after saveAccount, so the refresh runs once the new token and uid are
                // stored.
                RequestManager.getInstance().refreshAuth();
                // RESULT_OK tells the caller verification succeeded. Leaving through confirmExit
                // finishes without setting it.
                setResult(RESULT_OK);
                finish();
            }

        });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home (up) button goes through confirmExit instead of closing right away.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            // Reports to the analytics agent that the item was handled.
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, and the exit choice is left to confirmExit's dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds 16 decimal digits, each from SecureRandom.nextInt(10) in 0–9, giving 10^16 possible
     * values, for example "4071938265510037".
     */
    private static String generatePassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * The first button's listener is empty, so only the second button finishes the activity.
     */
    private void confirmExit() {
        DialogUtils.showTwoButtonDialogWithCancel(this, "", "\n \u5c31\u5feb\u8981\u8ba2\u8d2d\u6210\u529f\u5566 \n \u4e0d\u8981\u8d70\u561b~\n", "继续订购", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {

            }
        }, "稍后再来", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        }, null);
    }

    /**
     * The countdown restarts and the label resets in onStart, before the result arrives, so resend
     * stays disabled for 30 seconds even when the request fails.
     */
    public void requestSmsCode() {
        BirthdayApi.sendCode(phone, verifyType, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
                timer = new ResendTimer(30000L, 1000L);
                timer.start();
                // Reset after the new timer starts. Its first tick comes a second later and lowers
                // it from 30.
                countdown = 30;
                resendView.setText(Html.fromHtml("<u>重新发送(30)</u>"));
                resendView.setClickable(false);
                resendView.setTextColor(getResources().getColor(R.color.grey));
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (result == null) {
                    showShortToast("出了点错，请重新发送");
                } else {
                    // The ticket is replaced only on a non-null result; after an error the earlier
                    // ticket is kept.
                    ticket = result.getParam("ticket");
                    showShortToast("验证码发送成功");
                }
            }

        });
    }
}
