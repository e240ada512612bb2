/*
 * Runs the wallet withdrawal screen: it shows a WeChat binding tip and a server-supplied cash
 * notice, then takes an amount through a two-step server exchange. next() rejects an empty amount,
 * requestWithdraw asks the server to check it, and only an errorNo of "0" opens the password
 * dialog, whose OK button calls submitWithdraw. A successful submit shows the returned code,
 * copies it to the clipboard and offers to open WeChat. Any other errorNo goes to
 * handleWithdrawError, which routes to the account screen, an action dialog or the
 * payment-password page. checkBinding reruns after the account screen returns, or through
 * recheckBindingOnResume after WeChat was launched from an action dialog.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {
    /**
     * Request code for the account screen opened from the "1003" action dialog; onActivityResult
     * compares against it to rerun checkBinding.
     */
    private final int bindingRequestCode = 1;
    private final int wechatRequestCode = 2;
    /**
     * One-shot flag, set only after WeChat is launched from a "1004" action dialog; onResume
     * clears it and reruns checkBinding once when the user comes back.
     */
    private boolean recheckBindingOnResume;

    @BindView(R.id.hint)
    TextView hintTv;
    @BindView(R.id.desc)
    TextView descTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_layout);
        ButterKnife.bind(this);
        ((EditText) findViewById(R.id.input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A missing dot (-1) or a leading dot (0) skips trimming, so ".125" is left as
                // typed.
                if (posDot <= 0) {
                    return;
                }
                // Keeps at most two decimals. For "12.345", posDot is 2 and the length is 6, so 6
                // - 2 = 4 > 3 and delete(5, 6) drops the last digit, giving "12.34". The edit
                // fires this watcher again, where 5 - 2 = 3 stops it. A pasted "1.23456" loses one
                // digit per pass until "1.23" remains.
                if (temp.length() - posDot > 3) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        // Runs after ButterKnife.bind, so hintTv and descTv are set when the callbacks reach them.
        loadPageData();
    }

    /**
     * Starts the binding check, then the notice load; their callbacks update separate views,
     * hintTv and descTv.
     */
    public void loadPageData() {
        checkBinding();
        loadCashNotice();
    }

    /**
     * With a bound KIND_5 account the server decides: the tip is hidden only when both "binding"
     * and "subscribe" are 1, and shown otherwise. An error or unparsable body hides it, and an
     * empty body leaves it as it was. Without such an account the tip is shown with no request.
     */
    private void checkBinding() {
        if (CommonUtils.getBoundAccount(SnsAccount.KIND_5) != null) {
            BirthdayApi.checkWechatBinding(new ResultCallback<ParamRequest>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ApiException responseErr) {
                    hintTv.setVisibility(View.GONE);
                }

                @Override
                public void onResult(int code, ParamRequest response) {
                    // Skips view updates once the screen is closing.
                    if (isFinishing()) {
                        return;
                    }
                    if (null == response || !StringUtils.isNotEmpty(response.getBody())) {
                        return;
                    }
                    try {
                        JSONObject jobj = new JSONObject(response.getBody());
                        // optInt yields 0 for a missing or non-numeric key, so an absent flag
                        // counts as not set and the tip is shown.
                        boolean needBinding = jobj.optInt("binding") == 1;
                        boolean subscribed = jobj.optInt("subscribe") == 1;
                        if (needBinding && subscribed) {
                            hintTv.setVisibility(View.GONE);
                        } else {
                            showWechatBindingTip();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hintTv.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            showWechatBindingTip();
        }
    }

    /**
     * Fills descTv from the "cashNotice" parameter; it runs on page load and again after a
     * successful withdrawal.
     */
    public void loadCashNotice() {
        BirthdayApi.getCashNotice(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException responseErr) {
                dismissLoading();
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // The regex matches a literal backslash followed by n, not a newline character.
                // Server text "a\nb" written with those two characters becomes "a<br/>b" before
                // HTML rendering.
                String notice = response.getParam("cashNotice").replaceAll("\\\\n", "<br/>");
                descTv.setText(Html.fromHtml(notice));
                // Visibility tests the raw parameter, so an empty notice hides the view even after
                // setText.
                descTv.setVisibility(StringUtils.isEmpty(response.getParam("cashNotice")) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Tapping the tip opens the action dialog with an empty action, which only closes it.
     */
    private void showWechatBindingTip() {
        hintTv.setVisibility(View.VISIBLE);
        hintTv.setText(Html.fromHtml("由于钱包提现方式采取微信钱包企业转账方式，需要先绑定微信与关注星语小站公众号，点击查看 <font color='#FFDD17'><u>提现说明</u></font>"));
        hintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showActionDialog("确定", "");
            }
        });
    }

    @OnClick(R.id.next)
    public void next() {
        // Reads the amount field that the decimal watcher trims. Only emptiness is checked here;
        // the text goes as typed to the server check.
        EditText cardNum = (EditText) findViewById(R.id.input);
        final String money = cardNum.getText().toString();
        if (StringUtils.isEmpty(money)) {
            showShortToast("请输入提现数目");
            return;
        }
        requestWithdraw(money);
    }

    /**
     * Second step of the flow, the password dialog. OK needs a non-empty password, then closes
     * overlayDialog and submits. "forget" opens the payment-password web page in
     * WebBrowserActivity without dismissing the dialog.
     */
    private void showWithdrawDialog(final String money) {
        View view = getLayoutInflater().inflate(R.layout.inputwidthdraw, null);
        TextView hint = (TextView) view.findViewById(R.id.hint);
        hint.setText("提现\u00a5 " + money);
        final EditText pointEditText = (EditText) view.findViewById(R.id.input);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String inputPwd = pointEditText.getText().toString();
                if (StringUtils.isEmpty(inputPwd)) {
                    showShortToast("请输入密码");
                    return;
                }
                // The dialog is closed before submitting and is not reopened on failure, so
                // retrying needs a new pass through next().
                overlayDialog.dismiss();
                submitWithdraw(money, inputPwd);
            }
        });
        view.findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(WithdrawActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.walletapp.example/account/pay_password");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        showDialog(view);
    }

    /**
     * Sends amount and password. An errorNo of "0" is success, and the "code" parameter carries
     * the withdrawal code shown in the result dialog. On success the tip is hidden and the notice
     * reloaded; other codes go to handleWithdrawError.
     */
    private void submitWithdraw(final String money, String password) {
        BirthdayApi.withdraw(money, password, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException responseErr) {
                dismissLoading();
                showShortToast(responseErr.getMessage());
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                String errorNo = response.getParam("errorNo");
                String errMsg = response.getParam("errMsg");
                String tips = response.getParam("code");
                if ("0".equals(errorNo)) {
                    hintTv.setVisibility(View.GONE);
                    showWithdrawSuccessDialog(tips, money);
                    // 重新加载提现说明
                    loadCashNotice();
                } else {
                    handleWithdrawError(errorNo, errMsg);
                }
            }
        });
    }

    /**
     * First step: asks the server whether this amount can be withdrawn. Only errorNo "0" continues
     * to the password dialog. An ApiException shows its message, and any other errorNo goes to
     * handleWithdrawError.
     */
    private void requestWithdraw(final String money) {
        BirthdayApi.checkWithdraw(money, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException responseErr) {
                dismissLoading();
                showShortToast(responseErr.getMessage());
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                String errorNo = response.getParam("errorNo");
                String errMsg = response.getParam("errMsg");
                if ("0".equals(errorNo)) {
                    showWithdrawDialog(money);
                } else {
                    handleWithdrawError(errorNo, errMsg);
                }
            }
        });
    }

    /**
     * Any non-empty errMsg is toasted first. Then "1002" opens AccountManagerActivity without a
     * result, "1003" offers a dialog to bind WeChat, "1004" offers one to open WeChat, and "1005"
     * opens the payment-password page. "1001" and unknown codes get only the toast.
     */
    private void handleWithdrawError(String errorNo, String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            showShortToast(errMsg);
        }
        if ("1001".equals(errorNo)) {

        } else if ("1002".equals(errorNo)) {
            Intent intent = new Intent(this, AccountManagerActivity.class);
            startActivity(intent);
        } else if ("1003".equals(errorNo)) {
            showActionDialog("绑定微信", errorNo);
        } else if ("1004".equals(errorNo)) {
            showActionDialog("打开微信", errorNo);
        } else if ("1005".equals(errorNo)) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.walletapp.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }

    /**
     * Shows the code and amount, and copies the code to the clipboard at once, before any button
     * is tapped. OK checks for WeChat and starts the delayed launch; "showmore" swaps to the plain
     * help dialog.
     */
    private void showWithdrawSuccessDialog(String tips, String money) {
        View view = getLayoutInflater().inflate(R.layout.withdraw_result, null);
        TextView moneyView = (TextView) view.findViewById(R.id.money);
        TextView codeView = (TextView) view.findViewById(R.id.code);
        codeView.setText(tips);
        moneyView.setText("提现¥" + money);
        // Above HONEYCOMB the code goes in as a ClipData whose label is the code itself. API level
        // 11 and below use the older setText call.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(tips, tips));
        } else {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(tips);
        }
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The IWXAPI instance is used only to test whether WeChat is installed; the result
                // dialog closes either way.
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER");
                overlayDialog.dismiss();
                if (api.isWXAppInstalled()) {
                    openWeChatWithCountdown();
                } else {
                    showShortToast("微信未安装");
                }
            }
        });
        view.findViewById(R.id.showmore).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                overlayDialog.dismiss();
                showActionDialog("确定", "");
            }
        });
        showDialog(view);
    }

    /**
     * 弹窗提示口令已复制，随后跳转到微信APP
     */
    private void openWeChatWithCountdown() {
        // 创建自定义弹窗
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View view = getLayoutInflater().inflate(R.layout.dialog_countdown, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCountdown = (TextView) view.findViewById(R.id.tv_countdown);

        tvTitle.setVisibility(View.GONE);
        tvContent.setText(Html.fromHtml("提现口令已复制，<br/>可直接粘贴<br/>正在打开微信..."));
        tvCountdown.setVisibility(View.GONE);

        // Fills the whole window and dims what lies behind by 0.5; FLAG_DIM_BEHIND is added so
        // that dimAmount takes effect.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 布局宽
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;// 布局高
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;// 背景暗度

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 点击外部，弹框消失
        dialog.show();
        VdsAgent.showDialog(dialog);

        // 延迟2秒后关闭弹窗，跳转到微信APP
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread that created the Handler, 2000 ms later, even if the user
                // already closed the dialog by tapping outside. WeChat's launcher activity is
                // started by explicit component with NEW_TASK. An exception, such as the activity
                // not being found, is caught and ignored.
                try {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }, 2000);
    }

    /**
     * The flag is cleared before the check, so each WeChat launch from the action dialog causes
     * one recheck.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recheckBindingOnResume) {
            recheckBindingOnResume = false;
            checkBinding();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the account screen re-checks the binding, so the tip shows the new
        // state. resultCode is not checked. WeChat is re-checked in onResume.
        if (requestCode == bindingRequestCode || requestCode == wechatRequestCode) {
            checkBinding();
        }
    }

    /**
     * Wired through the binding class with a debounced click; opens WalletCodeActivity.
     */
    @OnClick(R.id.kouling)
    public void kouling() {
        Intent intent = new Intent(this,
                WalletCodeActivity.class);
        startActivity(intent);
    }

    /**
     * 按钮动作弹窗
     */
    private void showActionDialog(String buttonText, final String action) {
        // An empty action only closes the dialog. "1003" opens the account screen for a result,
        // and "1004" launches WeChat and re-checks the binding when this screen resumes. The
        // dialog is always dismissed first.
        View view = getLayoutInflater().inflate(R.layout.wallet_help_layout, null);
        Button b = (Button) view.findViewById(R.id.ok);
        b.setText(buttonText);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                overlayDialog.dismiss();
                if ("1003".equals(action)) {
                    Intent intent = new Intent();
                    intent.setClass(WithdrawActivity.this, AccountManagerActivity.class);
                    // Started for a result so that onActivityResult can recheck the binding on
                    // return.
                    startActivityForResult(intent, bindingRequestCode);
                } else if ("1004".equals(action)) {
                    try {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                        // Set only after startActivity returns without throwing, so a failed
                        // launch causes no recheck.
                        recheckBindingOnResume = true;
                    } catch (Exception e) {

                    }
                }
            }
        });
        showDialog(view);
    }
}
