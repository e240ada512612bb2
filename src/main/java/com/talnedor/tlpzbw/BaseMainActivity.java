/*
 * Base activity for AppCompat screens that keeps a screen connected to the app-wide Agora
 * signalling client, like the fragment base, and also keeps an incoming invite alive. On an invite
 * it saves the channel, account and extra data, sets the application's invitePending flag and
 * opens VoiceActivity. onResume reopens that call while the flag is still set. The flag is cleared
 * by a 30-second timer task, by the peer ending the invite, or in onDestroy. It also reports
 * analytics events to MobclickAgent, with a per-instance once-only variant, and opens URLs.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.barlibrary.ImmersionBar;
import com.noober.background.BackgroundLibrary;
import com.umeng.analytics.MobclickAgent;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends AppCompatActivity {

	private final String tag = BaseActivity.class.getName();
	private AgoraAPIOnlySignal signal;
	private String channelId, peerAccount, inviteExtra;
	/**
	 * The timer is created lazily by scheduleInviteReset and cancelled and cleared in onDestroy.
	 */
	private Timer timeoutTimer;
	/**
	 * Counts the scheduled resets that have not run yet. It is raised on scheduling and lowered
	 * when a task runs, both on the UI thread.
	 */
	private int pendingResets;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		BackgroundLibrary.inject(this);
		super.onCreate(savedInstanceState);
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.purple_dark)
				.keyboardEnable(true)
				.init();
		signal = MyApplication.getInstance().getAgoraSignal();
		setupSignalCallback();
	}

	public void reloginIfOffline() {
		if (signal != null && signal.isOnline() == 0) {
			loginToSignal();
		}
	}

	public void loginToSignal() {
		BirthdayApi.loginChat(new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int responseStatus, ParamRequest paramRequest) {
				// A null result or a finishing activity ends the request. Missing retry values
				// fall back to 30 seconds and 3 attempts, so login2 gets (appid, uid, token, 0,
				// "", 30, 3).
				if (paramRequest == null)
					return;
				if (isFinishing())
					return;

				String chatServerAppId = paramRequest.getParam("appid");
				String token = paramRequest.getParam("token");
				if (!AppPrefs.setTokenString(token)) {
					AppPrefs.setTokenString(token);
				}
				int retry_time_in_s, retry_count;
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
				signal.login2(chatServerAppId, MyApplication.getInstance().getAccount().getUid()
						+ "", token, 0, "", retry_time_in_s, retry_count);
			}

			@Override
			public void onError(ApiException e) {
			}
		});
	}

	// Clears the pending-invite flag after 30 seconds
	private void scheduleInviteReset() {
		if (timeoutTimer == null) {
			timeoutTimer = new Timer();
		}
		pendingResets++;
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer thread posts to the UI thread, so the counter and the flag change on
				// the same thread that onInviteReceived uses.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pendingResets--;
						MyApplication.getInstance().invitePending = false;
					}
				});
			}
		}, 30000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupSignalCallback();
		reloginIfOffline();
		// This reopens the saved invite if the flag is still set. For example, an invite at 0 s
		// followed by a return at 10 s starts VoiceActivity again, while a return after 30 s does
		// not.
		if (MyApplication.getInstance().invitePending && channelId != null) {
			startVoiceCall(channelId, peerAccount, inviteExtra);
		}
	}

	/**
	 * Event names already sent by this instance. The list is not persisted, so a new activity
	 * instance reports them again.
	 */
	ArrayList<String> reportedEvents = new ArrayList<String>();

	public void reportEvent(String eventName) {
		MobclickAgent.onEvent(getApplicationContext(), eventName);
	}

	public void reportEventOnce(String eventName) {
		// A repeated name is skipped, and a name is recorded only after it has been reported.
		if (reportedEvents.contains(eventName)) return;
		reportEvent(eventName);
		reportedEvents.add(eventName);
	}

	public boolean isCallAllowed() {
		// Reflects the shared answerFlag: true after a signalling login succeeds and false after a
		// logout.
		return MyApplication.getInstance().answerFlag;
	}

	public void openUrl(String url) {
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from triggering onUserLeaveHint. Any
			// failure, such as no handler for the URI, is swallowed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void startVoiceCall(String channelId, String account, String extra) {
		Intent intent = new Intent(getApplicationContext(), VoiceActivity.class);
		intent.putExtra("channelName", channelId);
		intent.putExtra("account", account);
		String peerAvatarStr = "";
		String toTokenStr = "";
		String nickName = "";
		// The optional JSON supplies avatar, toToken and nickname. Missing keys give "", and
		// malformed JSON is logged with the "" values kept.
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
		intent.putExtra("calltype", 0);//被叫
		startActivity(intent);
	}

	public void setupSignalCallback() {
		if (MyApplication.skipSignalCallback) return;
		if (signal == null) return;
		signal.callbackSet(new NativeAgoraAPI.CallBack() {

			@Override
			public void onLogout(int i) {
				Log.i(tag, "onLogout  i = " + i);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlike the fragment base, every logout code is handled the same way
						// here: only answerFlag is cleared.
						MyApplication.getInstance().answerFlag = false;
					}
				});

			}

			@Override
			public void onLoginSuccess(int uid, int fd) {
				super.onLoginSuccess(uid, fd);
				Log.i(tag, "onLoginSuccess  uid = " + uid + "   fd = " + fd);
				MyApplication.getInstance().answerFlag = true;
			}

			@Override
			public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
				super.onInviteEndByPeer(channelID, account, uid, extra);
				// Clearing the flag here keeps onResume from reopening the call after the peer has
				// ended the invite. It runs on the UI thread, after any invite already posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyApplication.getInstance().invitePending = false;
					}
				});
			}

			@Override
			public void onError(String name, int ecode, String desc) {
				Log.e(tag, "onError s = " + name + " i = " + ecode + " s1 = " + desc);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (name.equals("query_user_status")) {

						}
						// Codes 105, 100 and 204 log in again, and 1003 shows a "retry" toast
						// before logging in. Other codes are only logged.
						switch (ecode) {
							case 105:
								loginToSignal();
								break;
							case 1003:
								Toast toast1 = Toast.makeText(BaseMainActivity.this, "请重试", Toast.LENGTH_SHORT);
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
				Log.i(tag, "onInviteReceived  channelID = " + channelID + " account = " + account);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The invite is saved before the call starts, so onResume can reopen it
						// while invitePending is still true.
						scheduleInviteReset();
						MyApplication.getInstance().invitePending = true;
						channelId = channelID;
						peerAccount = account;
						inviteExtra = extra;
						startVoiceCall(channelId, peerAccount, inviteExtra);
					}

				});
			}


		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling drops any reset that has not run, so a pending reset clears
		// invitePending here instead.
		if (timeoutTimer != null) {
			if (pendingResets > 0) {
				MyApplication.getInstance().invitePending = false;
				pendingResets = 0;
			}
			timeoutTimer.cancel();
		}
		// Clearing the reference lets a later scheduleInviteReset create a fresh Timer.
		timeoutTimer = null;

		ImmersionBar.with(this).destroy();
	}

}
