/*
 * Base screen that every other screen inherits. onCreate sets the action bar home button, reports
 * the app start to the push service, styles the status bar, takes the application's shared
 * signalling client and installs a callback on it. The callback opens VoiceActivity for incoming
 * invites and, for some error codes, calls loginToAgora. loginToAgora fetches the app id, token
 * and retry settings from BirthdayApi, stores them in AppPrefs and logs the client in. onResume
 * installs the callback again and reconnects when the client reports offline, so each resumed
 * screen installs its own callback. The rest are shared helpers for toasts, a loading dialog, a
 * full-screen overlay, the clipboard and deep-link JSON.
 */
package com.talnedor.tlpzbw;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnedor.analytics.StatSdk;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.jph.takephoto.app.TakePhotoActivity;
import com.noober.background.BackgroundLibrary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends TakePhotoActivity {

    /**
     * Log tag for the signalling messages. It holds the BaseActivity class name even in
     * subclasses, because it uses the class literal rather than getClass().
     */
    private final String tag = BaseActivity.class.getName();

    /**
     * Shared signalling client read from MyApplication in onCreate. When it is null,
     * registerAgoraCallback and reconnectIfOffline do nothing.
     */
    private AgoraAPIOnlySignal agoraSignal;
    /**
     * The one loading dialog. showLoadingDialog replaces it and dismissLoading sets it back to
     * null.
     */
    private Dialog progressDialog;

    /**
     * The last overlay shown by showDialog. It is visible to the package and is dismissed in
     * onDestroy if it is still showing.
     */
    Dialog overlayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before the activity or any subclass inflates a
        // layout.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        // Themes without an action bar make getActionBar return null. The resulting exception is
        // swallowed so such screens still start.
        try {
            ActionBar actionBar = getActionBar();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } catch (Exception e) {
        }

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        // Gives the status bar the purple_dark color and keeps content inside the system windows.
        // keyboardEnable lets the layout adjust for the soft keyboard. onDestroy releases this
        // through destroy.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true).init();

        agoraSignal = MyApplication.getInstance().getAgoraSignal();

        // The callback is installed here and again in onResume, each time after the client has
        // been read.
        registerAgoraCallback();
    }

    /**
     * Sets the signalling callback unless MyApplication.skipSignalCallback is set or there is no
     * client. Login success and logout switch MyApplication.answerFlag. The handlers that touch
     * the UI post their work through runOnUiThread, because they may arrive off the main thread.
     */
    public void registerAgoraCallback() {

        if (MyApplication.skipSignalCallback)
            return;
        if (agoraSignal == null)
            return;
        agoraSignal.callbackSet(new NativeAgoraAPI.CallBack() {
            public void onLoginSuccess(int uid, int fd) {
                super.onLoginSuccess(uid, fd);
                Log.i(tag, "onLoginSuccess  uid = " + uid + "   fd = " + fd);
                MyApplication.getInstance().answerFlag = true;
            }

            public void onLogout(final int reason) {
                Log.i(tag, "onLogout  i = " + reason);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (reason != 103) {
                        }
                        // answerFlag is cleared on every logout, whatever the reason code.
                        MyApplication.getInstance().answerFlag = false;
                    }
                });
            }

            /**
             * channel call
             */
            public void onInviteReceived(final String channelID, final String account, final int uid, final String extra) {
                Log.i(tag, "onInviteReceived  channelID = " + channelID + " account = " + account);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each invite starts VoiceActivity with the channel name and caller
                        // account, calltype 0, and the fields parsed from extra below.
                        Intent intent = new Intent(getApplicationContext(), VoiceActivity.class);
                        intent.putExtra("channelName", channelID);
                        intent.putExtra("account", account);

                        // extra is optional JSON carrying avatar, toToken and nickname. If it is
                        // empty or malformed, all three are sent as empty strings, and so is any
                        // missing key. Example: extra = {"nickname":"Ann"} gives name "Ann" with
                        // avatar "" and toToken "".
                        String avatar = "";
                        String toToken = "";
                        String name = "";

                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonObject = new JSONObject(extra);
                                avatar = jsonObject.optString("avatar");
                                toToken = jsonObject.optString("toToken");
                                name = jsonObject.optString("nickname");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        intent.putExtra("toToken", toToken);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("name", name);
                        intent.putExtra("calltype", 0);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(final String name, final int ecode, final String desc) {
                Log.e(tag, "onError s = " + name + " i = " + ecode + " s1 = " + desc);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (name.equals("query_user_status")) {
                        }
                        // Codes 100, 105 and 204 start a new login at once. Code 1003 first shows
                        // a short toast and then logs in again. Any other code is only logged.
                        switch (ecode) {
                            case 100:
                            case 105:
                            case 204:
                                loginToAgora();
                                break;
                            case 1003:
                                Toast toast = Toast.makeText(BaseActivity.this, "请重试", Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                loginToAgora();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for chat login parameters and logs the shared client in with them. The user
     * id comes from MyApplication's account, so an account must be present. onStart and onError do
     * nothing, so a failed request leaves the client offline until reconnectIfOffline runs again.
     */
    public void loginToAgora() {
        BirthdayApi.loginChat(new ResultCallback<ParamRequest>() {

            public void onStart() {
            }

            @Override
            public void onResult(int code, ParamRequest paramRequest) {
                // Stops on a missing response or when the screen is finishing, so no login starts
                // from a closing activity.
                if (paramRequest == null)
                    return;
                if (isFinishing())
                    return;
                String app_id = paramRequest.getParam("appid");
                String token = paramRequest.getParam("token");

                if (!AppPrefs.setTokenString(token)) {
                    AppPrefs.setTokenString(token);
                }

                // A missing retry value falls back to 30 seconds and 3 attempts. A value that is
                // present but not numeric makes Integer.valueOf throw NumberFormatException.
                // Example: retry_time_in_s absent and retry_count "5" gives a login with 30 and 5,
                // and both are saved in AppPrefs.
                int retry_time_in_s;
                if (paramRequest.getParam("retry_time_in_s") == null) {
                    retry_time_in_s = 30;
                } else {
                    retry_time_in_s = Integer.valueOf(paramRequest.getParam("retry_time_in_s"));
                }
                AppPrefs.setRetryTimeInS(retry_time_in_s);

                int retry_count;
                if (paramRequest.getParam("retry_count") == null) {
                    retry_count = 3;
                } else {
                    retry_count = Integer.valueOf(paramRequest.getParam("retry_count"));
                }
                AppPrefs.setRetryCount(retry_count);

                // The account uid, turned into a string, is the login account name passed with the
                // server's app id and token.
                agoraSignal.login2(app_id, MyApplication.getInstance().getAccount().getUid() + "", token, 0, "",
                        retry_time_in_s, retry_count);
            }

            @Override
            public void onError(ApiException error) {
            }
        });
    }

    /**
     * Puts str on the clipboard, using str as the clip label too. Above Honeycomb it calls
     * setPrimaryClip; otherwise it uses the deprecated setText.
     */
    @SuppressWarnings("deprecation")
    public void clip(String str) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(str, str));
        } else {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(str);
        }
    }

    /**
     * Reads the launch URI's "intent" query parameter, URL-decodes it as UTF-8 and parses it as
     * JSON. Example: ?intent=%7B%22a%22%3A1%7D gives {"a":1}. Returns null when there is no URI,
     * no such parameter (decode fails on null) or text that is not JSON, because every exception
     * is swallowed.
     */
    public JSONObject parseIntentJson() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intentStr = uri.getQueryParameter("intent");
            try {
                String targetCode = URLDecoder.decode(intentStr, "utf-8");
                JSONObject intentJson = new JSONObject(targetCode);
                return intentJson;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Every toast is also reported to VdsAgent after it is shown. showToast without a duration
     * uses this short form.
     */
    public void showShortToast(String txt) {
        Toast toast = Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void showToast(String txt) {
        showShortToast(txt);
    }

    public void showToast(String txt, int duration) {
        Toast toast = Toast.makeText(getApplicationContext(), txt, duration);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * The generic return lets callers assign a view without a cast. A wrong type only fails at the
     * assignment, with ClassCastException.
     */
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Replaces any current loading dialog with a new one showing message s. It does nothing once
     * the activity is finishing, and errors while showing are swallowed.
     */
    public void showLoadingDialog(String s) {
        if (isFinishing())
            return;

        try {
            // dismissLoading already sets progressDialog to null, so the check below only acts if
            // that dismiss threw.
            dismissLoading();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = DialogUtils.createProgressDialog(this, s);
            progressDialog.show();
            VdsAgent.showDialog(progressDialog);
        } catch (Exception ex) {
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows view in a translucent full-screen dialog dimmed to 50%, which closes when touched
     * outside. Each call creates a new dialog and overwrites overlayDialog, so only the last one
     * is dismissed in onDestroy.
     */
    public void showDialog(View view) {
        overlayDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // 设置窗口特性
        WindowManager.LayoutParams lp = overlayDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        overlayDialog.getWindow().setAttributes(lp);
        overlayDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        overlayDialog.setContentView(view);
        overlayDialog.setCanceledOnTouchOutside(true);
        overlayDialog.show();
        VdsAgent.showDialog(overlayDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
        ImmersionBar.with(this).destroy();

    }

    @Override
    protected void onUserLeaveHint() {
        // Marks the app as in the background when the user leaves the screen. onResume clears the
        // flag.
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setBackground(true);
    }

    public boolean isNetworkAvailable() {
        return BirthdayApi.isNetworkConnected(getApplicationContext());
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen with the no-animation transitions. The super result is
        // then reported to VdsAgent and returned.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(CommonUtils.getNoAnimIn(getApplicationContext()),
                    CommonUtils.getNoAnimOut(getApplicationContext()));
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    public boolean isLoggedIn() {
        // Logged in means AppPrefs holds a token.
        return AppPrefs.hasToken(getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the background flag and reports to both analytics SDKs. It then installs the
        // callback again, so this screen handles invites, and logs in again if the client is
        // offline.
        MyApplication.getInstance().setBackground(false);
        StatSdk.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        registerAgoraCallback();
        reconnectIfOffline();
    }

    public void reconnectIfOffline() {
        // An isOnline result of 0 counts as offline. A null client skips the check.
        if (agoraSignal != null && agoraSignal.isOnline() == 0) {
            loginToAgora();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the analytics calls made in onResume.
        StatSdk.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Uses the same no-animation exit as the home button before the default back handling.
        finish();
        overridePendingTransition(CommonUtils.getNoAnimIn(getApplicationContext()),
                CommonUtils.getNoAnimOut(getApplicationContext()));
        super.onBackPressed();
    }

    public int getScreenWidth() {
        // Pixel width of the default display, read again on each call.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
}
