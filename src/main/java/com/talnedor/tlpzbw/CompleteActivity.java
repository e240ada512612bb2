/*
 * Completes a weixin sign-in by linking it to a phone number. The launching intent supplies
 * unionId and token. The user asks for an SMS or voice code, and each successful send stores the
 * ticket from the reply. Confirming posts all of these, with the phone and code, to
 * snsVerifyAndLogin. A 409 reply opens a dialog that either resends with force_connect set or
 * switches to phone login. On success the account and profile are saved, pending requests are
 * cancelled, a log_status_changed event is posted and the screen closes.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.http.RequestParams;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.CountTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteActivity extends BaseActivity {

    @BindView(R.id.inputPhone)
    EditText inputPhone;
    @BindView(R.id.getCode)
    CountTextView getCode;
    @BindView(R.id.inputCode)
    EditText inputCode;
    @BindView(R.id.voiceCode)
    TextView voiceCode;
    @BindView(R.id.confirm)
    Button confirm;

    //用于微信登录
    String unionId;
    String token;
    /**
     * Set by the latest successful SMS or voice send and passed back as ticket on login. It stays
     * null if no code was requested on this screen.
     */
    String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complete_layout);
        ButterKnife.bind(this);

        setTitle("完善资料");

        // Both extras are read once here and reused by every submitLogin call, including the
        // forced retry from the conflict dialog.
        unionId = getIntent().getStringExtra("unionId");
        token = getIntent().getStringExtra("token");
    }

    @OnClick(R.id.getCode)
    public void getCode() {
        final String phone = inputPhone.getText().toString();

        if (StringUtils.isEmpty(phone)) {
            showShortToast("请输入手机号");
            return;
        }

        if (!StringUtils.isValidMobile(phone)) {
            showShortToast("请输入正确手机号");
            return;
        }
        // The send goes through the CountTextView's handleClick, so sendSmsCode runs only when
        // that view invokes the listener.
        getCode.handleClick(new CountTextView.ClickListener() {
            @Override
            public void onClick() {
                sendSmsCode(phone);
            }
        });
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        String phone = inputPhone.getText().toString().trim();
        String code = inputCode.getText().toString().trim();

        // Phone and code are checked here before submitLogin reads them again. The conflict dialog
        // calls submitLogin directly, without these checks.
        if (!StringUtils.isValidMobile(phone)) {
            showShortToast("请输入正确手机号");
            return;
        }

        if (StringUtils.isEmpty(code)) {
            showShortToast("请输入验证码");
            return;
        }

        submitLogin(false);
    }

    /**
     * forceConnect false is the normal attempt. True comes only from the conflict dialog's bind
     * button and is sent as force_connect "1".
     */
    public void submitLogin(boolean forceConnect) {
        String phone = inputPhone.getText().toString().trim();
        String code = inputCode.getText().toString().trim();

        JSONObject json = new JSONObject();
        try {
            // sns_type is the ordinal of the weixin constant, written as a string, so reordering
            // SharePlatform changes the value sent.
            json.put("sns_type", String.valueOf(BirthdayApi.SharePlatform.weixin.ordinal()));
            json.put("sns_id", unionId);
            json.put("access_token", token);
            json.put("login", phone);
            json.put("force_connect", forceConnect ? "1" : "0");
            json.put("code", code);
            // JSONObject.put with a null value removes the key, so a null ticket, sns_id or
            // access_token is left out of the request.
            json.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        BirthdayApi.snsVerifyAndLogin(new RequestParams(json.toString()), new ResultCallback<LoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException error) {
                // A 409 code opens the choice dialog with the server's message. Any other code
                // only shows that message as a toast.
                if (error.getCode() == 409) {
                    showConflictDialog(error.getMessage());

                } else {
                    showShortToast(error.getMessage());
                }
            }

            @Override
            public void onResult(int code, LoginResult response) {
                // A reply that arrives after the activity has started finishing is handled like an
                // empty one: nothing is saved.
                if (response == null || isFinishing()) {
                    showShortToast("请重试");
                    return;
                }

                AppPrefs.saveAccount(MyApplication.getInstance().getApplicationContext(), response.getUser());

                // An invalid profile is not stored; updateCurrentUser(null) is called in its
                // place.
                if (response.getProfile().isValid()) {
                    AppPrefs.saveUserInfo(response.getProfile());
                } else {
                    BirthdayApi.updateCurrentUser(null);
                }
                // Pending API calls are cancelled before the login event is posted and the
                // activity finishes.
                BirthdayApi.cancelRequests();

                showShortToast("登陆成功！");
                EventBus.getDefault().post(new UserEvent("log_status_changed"));
                finish();
            }
        });
    }

    public void showConflictDialog(String message) {
        DialogUtils.showTitledDialog(CompleteActivity.this, "", message, "绑定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                // Resends the same phone, code and ticket, with force_connect set to "1".
                submitLogin(true);
            }
        }, "手机号直接登录", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(CompleteActivity.this, LoginWithPhoneActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION keeps this switch from counting as a user-initiated
                // leave, so onUserLeaveHint is not called here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
        });
    }

    private void sendSmsCode(String phone) {
        // The ticket from the reply overwrites the field, so a login always carries the ticket of
        // the latest successful send.
        BirthdayApi.sendVerifyCode(phone, 5, "", "", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                dismissLoading();
                showShortToast("发送成功！");
                ticket = response.getParam("ticket");
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    @OnClick(R.id.voiceCode)
    public void sendVoice() {
        // The phone is validated only after the user accepts this dialog, so an invalid number
        // still shows the dialog first.
        DialogUtils.showConfirmDialog(this, "接下来我们会电话通知您验证码，请不要拒接", "确定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {

                final String phone = inputPhone.getText().toString().trim();

                if (!StringUtils.isValidMobile(phone)) {
                    showShortToast("请输入正确手机号");
                    return;
                }

                // Follows the same flow as sendSmsCode, but calls the voice endpoint with 8. Its
                // ticket also replaces the stored one.
                BirthdayApi.sendVoiceCode(phone, 8, new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest response) {
                        dismissLoading();
                        showShortToast("发送成功");
                        ticket = response.getParam("ticket");
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissLoading();
                        showShortToast(error.getMessage());
                    }
                });
            }
        });
    }

}
