/*
 * Lets the user enter an email address and requests a verification mail for it. The screen's text
 * and menu label depend on the "type" intent extra. The menu action validates the input, calls the
 * API and, on success, shows a confirmation dialog that closes the activity. Page start and end
 * are reported on resume and pause.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class VerifyEmailActivity extends BaseActivity {
    EditText contentEdit;
    /**
     * Read from the intent with a default of 0: 0 binds a new address, 1 changes the bound one and
     * shows the old address, 2 handles an unverified address.
     */
    private int type;
    String TAG = "VerifyEmailActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the views inflated from the
        // layout use it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyemail_layout);
        contentEdit = (EditText) findViewById(R.id.content);
        ImageView hintImage = (ImageView) findViewById(R.id.hint);
        TextView oriEmailText = (TextView) findViewById(R.id.oriEmail);
        type = getIntent().getIntExtra("type", 0);
        TextView wordsDesText = (TextView) findViewById(R.id.wordsHint);
        String title = "";
        String oriEmail = AppPrefs.getUserAccount(getApplicationContext()).getEmail();
        // An unknown type matches no case, so the title stays empty.
        switch (type) {
            case 0:
                title = "绑定邮箱";
                break;
            case 1:
                title = "修改绑定邮箱";
                oriEmailText.setVisibility(View.VISIBLE);
                oriEmailText.setText(oriEmail);
                break;
            case 2:
                title = "邮箱未验证";
                wordsDesText.setText("您的邮箱还未验证，请登录您的邮箱查收邮件并验证");
                // For type 2, the stored address is filled in so the user can send the mail again
                // without retyping it.
                contentEdit.setText(oriEmail);
                hintImage.setVisibility(View.GONE);
                break;
        }
        setTitle(title);
    }

    /**
     * Checks run in order and stop at the first failure: network, then empty input, then email
     * format; only valid input reaches the API call.
     */
    public void sendVerifyEmail() {
        if (!BirthdayApi.isNetworkConnected(getApplicationContext())) {
            showShortToast("请检查网络设置");
            return;
        }
        // Surrounding spaces are trimmed, so input of only spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("还没输入邮箱呢");
            return;
        }
        if (!StringUtils.isValidEmail(content)) {
            showShortToast("您输入的邮箱格式不对");
            return;
        }
        BirthdayApi.sendVerifyEmail(content, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在发送验证邮件...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int retCode, ParamRequest request) {
                dismissLoading();
                // A null result is reported as an error, and the activity stays open so the user
                // can try again.
                if (request == null) {
                    showShortToast("未知错误，请重新发送验证邮件");
                    return;
                }
                // The activity closes only when the user taps the dialog button, not when the mail
                // is sent.
                DialogUtils.showConfirmDialogWithTitleAndListener(VerifyEmailActivity.this, "恭喜验证邮件发送成功，请尽快查收邮件。如果您是更改绑定邮件请在验证新邮箱地址后重新登录。", "知道了", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0x01 is the one onOptionsItemSelected checks; the label reads as a resend action
        // only for type 2.
        menu.add(Menu.NONE, 0x01, Menu.NONE, type == 2 ? "重新发送" : "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Sending starts from this menu item; the item is then still passed to the superclass.
        if (item.getItemId() == 0x01) {

            sendVerifyEmail();
        }
        // The superclass result is reported to the analytics agent and returned unchanged.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name is TAG, and each start here is paired with the end in onPause.
        MobclickAgent.onPageStart(TAG); //统计页面("页面名称")
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
