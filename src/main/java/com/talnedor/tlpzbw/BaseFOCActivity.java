/*
 * Base for screens that need a logged-in, certified user. onCreate calls checkCertified. With no
 * token it offers login or closes the screen; otherwise it asks the server for certify_state and
 * shows the certification dialog when the state is "0". Results from LoginActivity and
 * UserCertifyActivity come back through onActivityResult, told apart by the two request codes, and
 * run the same checks again. Subclasses can override onLoginCompleted to react to a successful
 * login.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BaseFOCActivity extends BaseActivity {

    /**
     * These request codes tell the login result from the certification result in onActivityResult.
     */
    public final int loginRequestCode = 1;
    public final int certifyRequestCode = 2;
    /**
     * Cached result that starts false, so each new screen asks the server. A server state of "1"
     * or a RESULT_OK from certification sets it to true. State "0" or any other certification
     * result sets it to false.
     */
    public boolean certified;

    private Dialog certifyDialog;

    /**
     * Label passed to UserCertifyActivity as the targetStr extra. A subclass can change it before
     * certification opens.
     */
    public String targetName = "福币";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkCertified();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left behind.
        if (certifyDialog != null && certifyDialog.isShowing()) {
            certifyDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the user is logged in and certified is already cached. Otherwise it
     * starts the missing step and returns false, because fetchCertifyState answers later. onCreate
     * ignores the return value.
     */
    public boolean checkCertified() {
        if (!isLoggedIn()) {
            showLoginRequiredDialog();
        } else if (!certified) {
            fetchCertifyState();
        }
        return isLoggedIn() && certified;
    }

    /**
     * Confirm opens login; cancel closes this screen, so the user cannot stay here logged out.
     */
    public void showLoginRequiredDialog() {
        DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "请登录后使用", "确定",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int index) {
                        openLoginActivity();
                    }
                }, "取消", new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int index) {
                        finish();
                    }
                });
    }

    public void openLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, loginRequestCode);
    }

    /**
     * Skips the request when certified is already true. A loading dialog covers the call. A state
     * other than "0" or "1" leaves certified unchanged and shows nothing, and an error only hides
     * the loading dialog.
     */
    public void fetchCertifyState() {
        if (certified)
            return;
        BirthdayApi.getCertifyStatus(new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest paramRequest) {
                dismissLoading();
                if (isFinishing() || paramRequest == null)
                    return;
                String certifyState = paramRequest.getParam("certify_state");
                if ("0".equals(certifyState)) {
                    certified = false;
                    showCertifyDialog();
                } else if ("1".equals(certifyState)) {
                    certified = true;
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    // 显示实名认证弹窗
    public void showCertifyDialog() {

        // Builds the dialog once and reuses it, and skips show when it is already visible, so
        // repeated calls never stack dialogs. A touch outside does not close it. Close and the
        // back key dismiss it and finish the screen; only the certify button continues, by opening
        // UserCertifyActivity.
        if (certifyDialog == null) {
            certifyDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            // 设置窗口特性
            WindowManager.LayoutParams lp = certifyDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            certifyDialog.getWindow().setAttributes(lp);
            certifyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            certifyDialog.setContentView(R.layout.dialog_user_certify);
            certifyDialog.setCanceledOnTouchOutside(false);

            certifyDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    certifyDialog.dismiss();
                    finish();
                }
            });

            certifyDialog.findViewById(R.id.btn_certify).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            certifyDialog.dismiss();
                            openCertifyActivity();
                        }
                    });

            certifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (certifyDialog != null && certifyDialog.isShowing()) {
                            certifyDialog.dismiss();
                        }
                        finish();
                        return true;
                    }
                    return false;
                }
            });

        }

        if (!certifyDialog.isShowing()) {
            certifyDialog.show();
            VdsAgent.showDialog(certifyDialog);
        }
    }

    public void openCertifyActivity() {
        Intent intent = new Intent(this, UserCertifyActivity.class);
        intent.putExtra("targetStr", targetName);
        startActivityForResult(intent, certifyRequestCode);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login result checks for a token instead of using resultCode. With a token it fetches
        // the certification state and calls onLoginCompleted; without one it asks the user to log
        // in again. A certification result goes by resultCode: anything but RESULT_OK shows the
        // dialog again.
        if (requestCode == loginRequestCode) {
            if (isLoggedIn()) {
                fetchCertifyState();
                onLoginCompleted();
            } else {
                showLoginRequiredDialog();
            }
        } else if (requestCode == certifyRequestCode) {
            if (resultCode == RESULT_OK) {
                certified = true;
            } else {
                certified = false;
                showCertifyDialog();
            }
        }
    }

    /**
     * Empty hook called after a successful login result. It can run before the certification
     * answer arrives.
     */
    public void onLoginCompleted() {
    }
}
