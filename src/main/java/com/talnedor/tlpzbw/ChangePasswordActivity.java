/*
 * Lets the user set a password for the first time or change an existing one. onCreate reads the
 * "passwordStatus" extra into hasOldPassword and wires the back and confirm buttons. onResume
 * binds the input fields, shows the old-password row and the "修改" label only when hasOldPassword
 * is true, and attaches a length watcher that onPause removes. Pressing confirm runs
 * submitNewPassword, which checks the inputs in order and then sends the new and old passwords
 * through BirthdayApi.changePassword, finishing the screen only on a successful result.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.talnedor.api.ApiException;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends BaseActivity{

    String userToken;
    private boolean hasOldPassword;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextWatcher newPasswordWatcher;
    String pageName = "ChangePasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword_layout);
        // Defaults to false when the extra is absent, which hides the old-password row and treats
        // the action as first-time setup.
        hasOldPassword = getIntent().getBooleanExtra("passwordStatus", false);
        findViewById(R.id.homeBack).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The analytics event is sent before any validation, so it counts every press,
                // including presses that fail a check.
                MobclickAgent.onEvent(getApplicationContext(),"Password","enter");
                submitNewPassword();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // The views are looked up on every resume rather than once in onCreate, and
        // submitNewPassword reads these same fields.
        oldPasswordInput = (EditText) findViewById(R.id.change_old);
        oldPasswordInput.requestFocus();
        newPasswordInput = (EditText) findViewById(R.id.change_code);
        newPasswordInput.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(getApplicationContext(),"Password","input");
            }
        });
        // The watcher is kept in a field so onPause can remove exactly this instance; because each
        // resume adds a new one, removing it keeps watchers from piling up across pause and resume
        // cycles.
        newPasswordInput.addTextChangedListener(newPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This only shows a toast once the text reaches 18 characters; the watcher itself
                // does not shorten the text.
                if(newPasswordInput.length() >= 18) {
                    showShortToast("密码不能超过18位");
                }
            }
        });
        confirmPasswordInput = (EditText) findViewById(R.id.change_code_re);
        findViewById(R.id.oldCodeLayout).setVisibility(hasOldPassword ? View.VISIBLE : View.GONE);
        userToken = AppPrefs.getPassword(getApplicationContext());
        ((Button)findViewById(R.id.confirm)).setText(hasOldPassword ? "修改" : "确定");
    }

    private void submitNewPassword() {
        // The checks run in order: empty new password, empty confirmation, mismatch, no network.
        // The first failure shows a toast and returns without sending anything. Trimming here only
        // decides emptiness, so input of only spaces counts as empty.
        if(TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
            showShortToast("请输入新密码");
            newPasswordInput.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())) {
            showShortToast("请再次输入新密码");
            confirmPasswordInput.requestFocus();
            return;
        }
        // The match is checked on the same untrimmed text that the request below sends.
        if(!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            showShortToast("两次输入的新密码不一样，请检查一下");
            return ;
        }
        if(!BirthdayApi.isNetworkConnected(getApplicationContext())) {
            showShortToast("网络连接有问题，请检查网络设置后重试");
            return ;
        }

        // The old password is taken from its field even when that row is hidden, so the request
        // then carries whatever the hidden field holds.
        BirthdayApi.changePassword(newPasswordInput.getText().toString(), oldPasswordInput.getText().toString(),new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
            @Override
            public void onError(ApiException e) {
                // On error the dialog is closed and the server message is shown, and the screen
                // stays open with the inputs intact so the user can retry.
                dismissLoading();
                showShortToast(e.getMessage());
            }
            @Override
            public void onResult(int count, ParamRequest param) {
                dismissLoading();
                CommonUtils.trackEvent(ChangePasswordActivity.this,"password_modify","oldpassword");
                showShortToast(hasOldPassword ? "修改密码成功!请记住新密码" : "密码设置成功！");
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        // This pairs with the addTextChangedListener call in onResume.
        newPasswordInput.removeTextChangedListener(newPasswordWatcher);
    }
}
