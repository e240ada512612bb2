/*
 * Drives an in-app wallet payment for a given amount and returns its outcome to the caller.
 * onCreate reads phone, orderId and payValue from the launching intent, then loadWalletBalance
 * fetches the balance and picks one of three panels: a one-tap payment when the server allows
 * paying without a password, a password panel, or a recharge prompt when the balance is short.
 * Every payment route ends in onPaySuccess or handlePayError, and login and recharge detours come
 * back through onActivityResult, keyed by the request codes. finishWithResult always sets
 * RESULT_OK with a boolean "payResult" extra, so callers must read that extra to learn whether the
 * payment went through.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.CryptoUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.PayPsdInputView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WalletPayActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.passLayout)
    LinearLayout passLayout;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.payLayout)
    RelativeLayout payLayout;
    @BindView(R.id.input_pwd)
    PayPsdInputView inputPwd;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_less)
    TextView tvLess;
    @BindView(R.id.pwdLayout)
    RelativeLayout pwdLayout;
    @BindView(R.id.lessPayLayout)
    LinearLayout lessPayLayout;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_open)
    TextView tvOpen;

    /**
     * Extras from the launching intent. orderId decides both whether password-less payment is
     * checked and which password endpoint runs, and payValue defaults to 0 when the extra is
     * missing.
     */
    private String phone;
    private String orderId;
    private double payValue;

    /**
     * walletOpened is set only by the password-less check, so on every other route it stays false
     * and onPaySuccess offers to enable password-less payment. paid is what the back key reports.
     */
    private boolean walletOpened;
    private boolean paid;

    /**
     * Distinct request codes let onActivityResult resume the step that needed a login, or refresh
     * the balance after recharging.
     */
    private final int REQUEST_CODE_PASSWORD_LOGIN = 1;
    private final int REQUEST_CODE_RECHARGE_LOGIN = 2;
    private final int REQUEST_CODE_RECHARGE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pay);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        orderId = getIntent().getStringExtra("orderId");
        payValue = getIntent().getDoubleExtra("payValue", 0);
        initViews();
        loadWalletBalance();
    }

    private void initViews() {
        payLayout.setVisibility(View.GONE);
        // The double is concatenated directly, so 30 renders as "30.0" and 12.5 as "12.5", inside
        // two nested big tags.
        tvValue.setText(Html.fromHtml("<big><big>" + payValue + "</big></big> 元"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reports false regardless of the paid flag, unlike the back key.
                finishWithResult(false);
            }
        });
    }

    /**
     * Fetches the balance and chooses the panel. With payValue 12.5, a balance of 20.0 takes the
     * sufficient branch and a balance of 10.0 goes to the recharge panel; equal amounts count as
     * sufficient. This also runs again after returning from RechargeActivity, which rebuilds the
     * panel with the new balance.
     */
    private void loadWalletBalance() {
        BirthdayApi.getWallet(new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int status, ParamRequest paramRequest) {
                dismissLoading();
                // A result that arrives after the activity has started finishing is dropped, so no
                // views are touched.
                if (isFinishing()) {
                    return;
                }
                JSONObject jsonObject = paramRequest.parseBody();
                // A missing or non-numeric balance reads as 0, so any positive payValue then leads
                // to recharge.
                final double balance = jsonObject.optDouble("balance", 0);
                if (payValue <= balance) {
                    //余额充足，检测能否免密支付
                    if (!TextUtils.isEmpty(orderId)) {
                        BirthdayApi.checkPasswordLess(orderId, new ResultCallback<ParamRequest>() {
                            @Override
                            public void onStart() {
                                showLoadingDialog();
                            }

                            @Override
                            public void onResult(int status, ParamRequest paramRequest) {
                                dismissLoading();
                                if (isFinishing() || paramRequest == null) {
                                    return;
                                }
                                // Server flags are compared against the string "1"; any other
                                // value or a missing param counts as false. The ticket from this
                                // response is the one later encrypted in payOrder.
                                walletOpened = "1".equals(paramRequest.getParam("isOpen"));
                                if ("1".equals(paramRequest.getParam("isSupport"))) {
                                    //可以免密
                                    showPayPanel(balance, paramRequest.getParam("ticket"));
                                } else {
                                    //不可以免密
                                    showPasswordPanel(balance);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                                showShortToast(e.getMessage());
                                // A failed check ends the whole flow with a false result instead
                                // of falling back to the password panel.
                                finishWithResult(false);
                            }
                        });
                    } else {
                        showPasswordPanel(balance);
                    }
                } else {
                    //余额不足，引导充值
                    showRechargePanel(balance);
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
                finishWithResult(false);
            }
        });

    }

    /**
     * Hides the password entry and wires the action button to payOrder, using the ticket from the
     * password-less check.
     */
    private void showPayPanel(final double balance, final String ticket) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("支付");
        tvLess.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isRapidRepeat(500) reports a repeat tap, only a toast is shown,
                // so a double tap does not send two payment requests.
                if (CommonUtils.isRapidRepeat(500)) {
                    // 请不要重复提交
                    showShortToast("请不要重复提交");
                    return;
                }
                payOrder(ticket);
            }
        });
    }

    /**
     * Hides the action button, so payment starts only when the input view reports a finished entry
     * through onInputFinished.
     */
    private void showPasswordPanel(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.VISIBLE);
        tvLess.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvInfo.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        inputPwd.setComparePassword(new PayPsdInputView.PasswordCompareListener() {
            @Override
            public void onPasswordMatch(String psd) {
                // ignore
            }

            @Override
            public void onPasswordMismatch(String oldPaw, String newPaw) {
                // ignore
            }

            @Override
            public void onInputFinished(String psd) {
                // Without an orderId the amount is paid through createPayment; otherwise the order
                // is paid through verifyPasswordAndPay.
                if (TextUtils.isEmpty(orderId)) {
                    //去充值支付
                    createPayment(psd);
                } else {
                    //检测密码
                    verifyPasswordAndPay(psd);
                }
            }
        });
    }

    /**
     * Shown when payValue exceeds the balance. The button leads to goToRecharge, and returning
     * from recharge reloads the balance.
     */
    private void showRechargePanel(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("去充值");
        tvLess.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额不足：" + balance + "元");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRecharge();
            }
        });
    }

    /**
     * The credential is the string "ticket|orderId" passed through CryptoUtils.aesEncrypt; for
     * example, ticket "t1" and order "o9" encrypt "t1|o9". orderId is also passed as a separate
     * argument.
     */
    private void payOrder(String ticket) {
        String fc = ticket + "|" + orderId;
        fc = CryptoUtils.aesEncrypt(fc);
        BirthdayApi.payWithoutPassword(fc, orderId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int status, ParamRequest paramRequest) {
                dismissLoading();
                // A null response closes the loading dialog and leaves the panel as it is,
                // counting as neither success nor failure.
                if (isFinishing() || paramRequest == null) {
                    return;
                }
                onPaySuccess();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                handlePayError(e);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and reports the paid flag, so leaving after a successful payment still
        // tells the caller it succeeded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(paid);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit goes through here. The result code is always RESULT_OK, and the real outcome is
     * the boolean extra.
     */
    private void finishWithResult(boolean payResult) {
        Intent intent = new Intent();
        intent.putExtra("payResult", payResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Pays payValue by password without an order, through sendRedPacket with the phone, the amount
     * as text and the logged-in account uid. Only a "result" param equal to "success" counts as
     * paid; any other value clears the input and shows a failure toast, while API errors go to
     * handlePayError.
     */
    private void createPayment(String password) {
        BirthdayApi.sendRedPacket(password, phone, String.valueOf(payValue), String.valueOf(MyApplication.getInstance().getAccount().getUid()), 1, 28, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int status, ParamRequest paramRequest) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if ("success".equals(paramRequest.getParam("result"))) {
                    onPaySuccess();
                } else {
                    inputPwd.clearPassword();
                    showShortToast("支付失败");
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                handlePayError(error);
            }
        });
    }

    /**
     * Login is checked before the password. The entered digits stay in inputPwd, so when
     * LoginActivity returns, onActivityResult reads them again and calls this method a second
     * time.
     */
    private void verifyPasswordAndPay(String password) {
        if (!isLoggedIn()) {
            openLogin(REQUEST_CODE_PASSWORD_LOGIN);
            return;
        }
        // Also guards that retry, which passes whatever the input view holds at that moment.
        if (StringUtils.isEmpty(password)) {
            showShortToast("请输入密码");
            return;
        }
        BirthdayApi.payWithWallet(orderId, password, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int status, ParamRequest paramRequest) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // Any non-error response counts as success here; no response fields are read.
                onPaySuccess();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                handlePayError(e);
            }
        });
    }

    /**
     * Every error first resets the password panel through showPasswordError and then toasts the
     * server message. Code 431 also opens a fixed account web page in WebBrowserActivity.
     */
    private void handlePayError(ApiException e) {
        int code = e.getCode();
        showPasswordError();
        if (code == 431) {
            showShortToast(e.getMessage());
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.wallet.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else if (code == 432) {
            showShortToast(e.getMessage());
        } else if (code == 433) {
            showShortToast(e.getMessage());
        } else {
            showShortToast(e.getMessage());
        }
    }

    /**
     * Marks the payment done before any UI change, so the back key reports true from here on. If
     * password-less payment was not reported as open, the password area is swapped for an offer:
     * cancel finishes with true, and open calls openPasswordLess and finishes with true on a
     * non-null response. Otherwise the activity finishes at once.
     */
    private void onPaySuccess() {
        paid = true;
        MobclickAgent.onEvent(this, "taluolisten_success");
        showShortToast("支付成功");
        if (!walletOpened) {
            pwdLayout.setVisibility(View.GONE);
            lessPayLayout.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(true);
                }
            });
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BirthdayApi.openPasswordLess(new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onResult(int status, ParamRequest paramRequest) {
                            dismissLoading();
                            if (isFinishing() || paramRequest == null) {
                                return;
                            }
                            finishWithResult(true);
                        }

                        @Override
                        public void onError(ApiException e) {
                            // If enabling fails, only a toast appears and the user can still
                            // cancel; the payment already counts as done.
                            dismissLoading();
                            showShortToast(e.getMessage());
                        }
                    });
                }
            });
        } else {
            finishWithResult(true);
        }
    }

    /**
     * Clears the input and turns the info line into a red error message with an icon, then shakes
     * it. It also reveals the forgot link, which opens the same web page as code 431.
     */
    private void showPasswordError() {
        tvForget.setVisibility(View.VISIBLE);
        inputPwd.clearPassword();//清空密码
        tvInfo.setText("密码错误，请重新输入");
        tvInfo.setTextColor(getResources().getColor(R.color.red));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_error);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvInfo.setCompoundDrawables(drawable, null, null, null);
        shakeInfoText();
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.wallet.example/account/pay_password");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
    }

    /**
     * Slides the info text horizontally between +5 and -5 pixels. A repeatCount of 4 with REVERSE
     * plays five 80 ms legs, about 400 ms in all, after which the view shows at its laid-out
     * position again because no fill is set.
     */
    private void shakeInfoText() {
        TranslateAnimation translateAnimation = new TranslateAnimation(5, -5, 0, 0);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(80);
        translateAnimation.setRepeatCount(4);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        tvInfo.startAnimation(translateAnimation);
    }

    /**
     * Requires a login first; a login started here resumes through REQUEST_CODE_RECHARGE_LOGIN.
     * RechargeActivity receives a fixed value extra of 30, independent of payValue.
     */
    private void goToRecharge() {
        if (!isLoggedIn()) {
            openLogin(REQUEST_CODE_RECHARGE_LOGIN);
            return;
        }
        //打开充值页面
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("value", 30);
        startActivityForResult(intent, REQUEST_CODE_RECHARGE);
    }

    private void openLogin(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The login branches retry only if the login succeeded. The recharge branch reloads the
     * balance whatever the result code, so cancelling recharge still redraws the panels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PASSWORD_LOGIN) {
            if (isLoggedIn()) {
                verifyPasswordAndPay(inputPwd.getPasswordString());
            }
        } else if (requestCode == REQUEST_CODE_RECHARGE_LOGIN) {
            if (isLoggedIn()) {
                goToRecharge();
            }
        } else if (requestCode == REQUEST_CODE_RECHARGE) {
            loadWalletBalance();
        }
    }
}
