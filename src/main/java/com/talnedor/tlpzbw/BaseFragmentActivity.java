/*
 * Base activity for fragment screens that connects each screen to the app-wide Agora signalling
 * client and adds shared UI helpers. On create and on every resume it registers callbacks on that
 * client. On resume it also logs in again when the client reports 0 from isOnline. Logging in
 * fetches credentials with BirthdayApi.loginChat, stores the token and retry settings in AppPrefs,
 * and then calls login2. The application's answerFlag is shared with other screens: it is set true
 * on login success and false on logout. The class also manages one progress dialog and one
 * full-screen overlay dialog, reads a JSON payload from the launching URI, and reports resume and
 * pause to StatSdk.
 */
package com.talnedor.tlpzbw;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.talnedor.app.utils.DialogUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.noober.background.BackgroundLibrary;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {
	private final String tag = BaseActivity.class.getName();
	/**
	 * Holds the progress dialog currently shown, or null. showProgressDialog replaces it and
	 * dismissProgressDialog clears it.
	 */
	private Dialog progressDialog;
	private AgoraAPIOnlySignal signal;
	/**
	 * The most recent dialog built by showDialog. It is package-visible and is read by
	 * dismissOverlayDialog.
	 */
	Dialog overlayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs ahead of super.onCreate, so it is also ahead of any setContentView in a
		// subclass.
		BackgroundLibrary.inject(this);
		super.onCreate(savedInstanceState);
		if (this.getActionBar() != null) {

			// Any failure while styling the action bar is ignored, so the screen still opens
			// without these settings.
			try {
				ActionBar actionBar = this.getActionBar();
				actionBar.setIcon(R.color.transparent);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
			} catch (Exception e) {
			}
		}
			ImmersionBar.with(this)
					.fitsSystemWindows(true)
					.statusBarColor(R.color.purple_dark)
					.keyboardEnable(true)
					.init();
		// The client can be null. setupSignalCallback and reloginIfOffline both check for that
		// before using it.
		signal = MyApplication.getInstance().getAgoraSignal();

		setupSignalCallback();

	}

	/**
	 * Returns without registering when the application-wide skip flag is set or there is no
	 * client. UI work in the callbacks is posted with runOnUiThread, while onLoginSuccess sets the
	 * flag directly.
	 */
	public void setupSignalCallback(){
		if (MyApplication.skipSignalCallback) return;
		if(signal == null ) return;
		signal.callbackSet(new NativeAgoraAPI.CallBack() {

			@Override
			public void onLogout(int i) {
				Log.i(tag,"onLogout  i = "+i);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (i == 103)//其他端登陆
						{
							Toast	mToast = Toast.makeText(BaseFragmentActivity.this, "语音连麦系统被占线", Toast.LENGTH_SHORT);
							mToast.show();
							VdsAgent.showToast(mToast);
						}
						// This clears the shared answerFlag for every logout code, not only for
						// 103.
						MyApplication.getInstance().answerFlag = false;

					}

				});

			}

			@Override
			public void onLoginSuccess(int uid, int fd) {
				super.onLoginSuccess(uid, fd);
				Log.i(tag,"onLoginSuccess  uid = "+uid+"   fd = "+fd);
				MyApplication.getInstance().answerFlag = true;
			}

			@Override
			public void onError(String name, int ecode, String desc) {
				// Codes 105, 100 and 204 trigger a fresh login. Code 1003 shows a short "retry"
				// toast first and then logs in. Any other code is only logged here.
				Log.e(tag, "onError s = " + name + " i = " + ecode + " s1 = " + desc);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (name.equals("query_user_status")) {

						}
						switch (ecode) {
							case 105:
								loginToSignal();
								break;
							case 1003:
								Toast toast1 = Toast.makeText(BaseFragmentActivity.this, "请重试", Toast.LENGTH_SHORT);
								toast1.show();
								VdsAgent.showToast(toast1);
								loginToSignal();
								break;
							case 100:
								loginToSignal();
								break;
							case 204:
								loginToSignal();
								break;
						}

					}

				});
			}
			@Override
			public void onInviteReceived(final String channelID, final String account, final int uid, final String extra) {
				Log.i(tag,"onInviteReceived  channelID = "+channelID+" account = "+account);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The callee screen gets its data from the optional JSON in extra. Missing
						// keys become "" through optString, and malformed JSON is logged while the
						// "" defaults are kept. For example, extra {"nickname":"A"} gives name
						// "A", avatar "" and toToken "".
						Intent intent = new Intent(getApplicationContext(), VoiceActivity.class);
						intent.putExtra("channelName", channelID);
						intent.putExtra("account", account);
						String peerAvatarStr = "";
						String toTokenStr = "";
						String nickName = "";
						if (!TextUtils.isEmpty(extra)) {
							try {
								JSONObject extraJson = new JSONObject(extra);
								peerAvatarStr = extraJson.optString("avatar");
								toTokenStr = extraJson.optString("toToken");
								nickName = extraJson.optString("nickname");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						intent.putExtra("toToken", toTokenStr);
						intent.putExtra("avatar", peerAvatarStr);
						intent.putExtra("name", nickName);
						intent.putExtra("calltype",0);//被叫
						startActivity(intent);
					}

				});

			}


		});
	}

	public void loginToSignal() {
		// The request result is ignored when it is null or when this activity is already
		// finishing. Errors from the API are dropped, so no login is attempted in that case.
		BirthdayApi.loginChat(new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int responseStatus, ParamRequest paramRequest) {
				if (paramRequest == null)
					return;
				if (isFinishing())
					return;

				String chatServerAppId = paramRequest.getParam("appid");
				String token = paramRequest.getParam("token");
				// If storing the token reports failure, the write is attempted one more time.
				if (!AppPrefs.setTokenString(token)) {
					AppPrefs.setTokenString(token);
				}
				int retry_time_in_s, retry_count;
				// Absent retry parameters default to 30 seconds and 3 attempts, so a response with
				// neither gives login2(appid, uid, token, 0, "", 30, 3). A value that is present
				// but not numeric makes Integer.valueOf throw NumberFormatException.
				if (paramRequest.getParam("retry_time_in_s") == null) {
					retry_time_in_s = 30;
				} else {
					retry_time_in_s = Integer.valueOf(
							paramRequest.getParam("retry_time_in_s"));
				}
				AppPrefs.setRetryTimeInS(retry_time_in_s);
				if (paramRequest.getParam("retry_count") == null) {
					retry_count = 3;
				} else {
					retry_count = Integer.valueOf(paramRequest
							.getParam("retry_count"));
				}
				AppPrefs.setRetryCount(retry_count);
				// The numeric uid is turned into the account string by concatenating it with "".
				signal.login2(chatServerAppId, MyApplication.getInstance().getAccount().getUid()
						+ "", token, 0, "", retry_time_in_s, retry_count);
			}

			@Override
			public void onError(ApiException e) {
			}
		});
	}

	public void showDialog(View customView) {
		// The translucent, untitled theme plus MATCH_PARENT size make the dialog cover the whole
		// window. Behind it the screen is dimmed to half, and a touch outside the content cancels
		// it.
		overlayDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);


		WindowManager.LayoutParams lp = overlayDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		overlayDialog.getWindow().setAttributes(lp);
		overlayDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		overlayDialog.setContentView(customView);
		overlayDialog.setCanceledOnTouchOutside(true);
		overlayDialog.show();
		VdsAgent.showDialog(overlayDialog);
	}
	public void dismissOverlayDialog() {
		// Only a dialog that is still showing is dismissed, and any exception from dismiss is
		// logged.
		if (overlayDialog != null && overlayDialog.isShowing()) {
			try {
				overlayDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
		VdsAgent.showToast(toast);
	}

	public void showShortToast(String msg) {
		Toast toast = Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}

	@Override
	public <T extends View> T findViewById(int id) {

		return super.findViewById(id);
	}


	public void showProgressDialog(String message) {
		// Any previous dialog is dismissed first, so only one is tracked. Exceptions while
		// creating or showing are swallowed.
		dismissProgressDialog();
		try {
			progressDialog = DialogUtils.createProgressDialog(this, message);
			progressDialog.show();
			VdsAgent.showDialog(progressDialog);
		}catch (Exception e){

		}
	}

	public void showDefaultProgressDialog() {
		showProgressDialog("");
	}

	public void showLoading() {
		showDefaultProgressDialog();
	}

	public void dismissLoading() {
		dismissProgressDialog();
	}
	/**
	 * The field is cleared only after dismiss returns. If dismiss throws, the reference stays set.
	 */
	public void dismissProgressDialog() {
		if (null != progressDialog) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			}catch (Exception e){

			}
		}
	}

	/**
	 * Returns null when the launching intent has no URI, has no "intent" query parameter, or holds
	 * text that is not valid JSON. For example, intent=%7B%22a%22%3A1%7D decodes to {"a":1}.
	 */
	public org.json.JSONObject getIntentJson() {
		org.json.JSONObject json = null;
		Uri data = getIntent().getData();
		if (data != null) {
			String str = data.getQueryParameter("intent");
			try {
				String jsonstr = URLDecoder.decode(str, "utf-8");
				json = new org.json.JSONObject(jsonstr);
			} catch (Exception e) {
			}
		}
		return json;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Marks the application as backgrounded when the user navigates away.
		MyApplication app = (MyApplication) this.getApplication();
		app.setBackground(true);
	}

	public boolean isNetworkAvailable() {
		return BirthdayApi
				.isNetworkConnected(this.getApplicationContext());
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		int id = item.getItemId();
		// The home/up button finishes this screen, and the item is still passed to super. The
		// VdsAgent calls report the selection and its handled result.
		if (id == android.R.id.home) {
			finish();
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new java.lang.Boolean(handled));
		return handled;
	}

	public boolean isNetworkReady() {
		return AppPrefs.isNetworkReady(getApplicationContext());
	}

	public boolean isLoggedIn() {
		return AppPrefs.hasToken(getApplicationContext());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	protected void onResume() {
		// The callback is registered again on each resume, and the client is logged in again when
		// it reports offline.
		super.onResume();
		StatSdk.onResume(getApplicationContext());
		setupSignalCallback();
		reloginIfOffline();
	}

	public void reloginIfOffline(){

		if (signal != null && signal.isOnline() == 0) {
			loginToSignal();
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		StatSdk.onPause(getApplicationContext());

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the ImmersionBar state that was set up in onCreate.
		ImmersionBar.with(this).destroy();
	}

}
