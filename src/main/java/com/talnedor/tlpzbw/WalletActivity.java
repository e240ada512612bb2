/*
 * Shows the user's wallet balance, sending the user to log in first if they are not logged in.
 * loadBalance runs from onCreate when logged in. It runs again from onActivityResult when login
 * returns with the user logged in, and whenever the recharge screen returns. Returning from login
 * still logged out closes the wallet. Clicks reach back, recharge and detail through the generated
 * binding.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.StringUtils;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity {

    /**
     * The two request codes tell onActivityResult which launched screen has returned.
     */
    private final int loginRequestCode = 1;
    private final int rechargeRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_layout);
        ButterKnife.bind(this);
        // 1.先判断是否登录，未登录先进入登录，登录后再查看余额
        if (!isLoggedIn()) {
            Intent i = new Intent(this, LoginActivity.class);
            // The flag is sent as the string "true", not as a boolean.
            i.putExtra("forLog", "true");
            startActivityForResult(i, loginRequestCode);
        } else {
            loadBalance();
        }
    }

    @OnClick(com.netease.nim.uikit.R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.recharge)
    public void recharge() {
        Intent i = new Intent(this, RechargeActivity.class);
        startActivityForResult(i, rechargeRequestCode);
    }

    @OnClick(R.id.detail)
    public void detail() {
        Intent i = new Intent(this, WalletDetailActivity.class);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode) {
            // The login outcome is judged by isLoggedIn rather than resultCode.
            if (isLoggedIn()) {
                loadBalance();
            } else {
                showShortToast("未登录不能查看，请登录后查看");
                finish();
            }
        } else if (requestCode == rechargeRequestCode) {
            // A returning recharge screen reloads the balance whatever its resultCode.
            loadBalance();
        }
    }

    // 2.获取余额并显示
    private void loadBalance() {
        BirthdayApi.getWallet(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest resp) {
                // Returns without touching the views or the dialog when the activity is already
                // finishing.
                if (isFinishing()) {
                    return;
                }else {
                    dismissLoading();
                    TextView balance = (TextView) findViewById(R.id.balance);
                    JSONObject jb = resp.parseBody();
                    // A missing balance key shows as 0, formatted through formatBalance.
                    balance.setText(formatBalance(jb.optDouble("balance", 0)));
                }
            }

            @Override
            public void onError(ApiException apiError) {
                dismissLoading();
                showShortToast(apiError.getMessage());
            }
        });
    }

    private String formatBalance(double balance) {
        return StringUtils.formatDecimal(balance);
    }
}
