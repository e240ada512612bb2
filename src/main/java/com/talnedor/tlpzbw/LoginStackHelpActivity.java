/*
 * Base page for login steps that closes itself whenever the kill-log broadcast arrives; the
 * receiver is registered in onCreate and unregistered in onDestroy. finishByMode picks the exit.
 * When the page was launched with fromStart true, it marks the user as just logged in, opens the
 * main frame with a zoom transition, and sends the kill-log and kill-guide broadcasts. Otherwise
 * it only sends the kill-log broadcast.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 中间页面
 */
public class LoginStackHelpActivity extends BaseActivity {

	/**
	 * Read once from the intent extra in onCreate. It is false when the extra is absent.
	 */
	protected boolean fromStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromStart = getIntent().getBooleanExtra("fromStart", false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.octinn.kill_log");
		registerReceiver(killReceiver, filter);
	}

	protected void openMainFrame() {
		// 打开首页
		AppPrefs.setJustLoggedIn(getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, MainFrameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		overridePendingTransition(
				CommonUtils.getZoomInAnim(getApplicationContext()),
				CommonUtils.getZoomOutAnim(getApplicationContext()));
		Broadcasts.sendKillLogBroadcast(this);
		Broadcasts.sendKillGuideBroadcast(this);
	}

	protected void dismissStack() {
		Broadcasts.sendKillLogBroadcast(this);
	}

	protected void finishByMode() {
		if (fromStart) {
			openMainFrame();
		} else {
			dismissStack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(killReceiver);
	}

	protected BroadcastReceiver killReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			// Exceptions from finish are caught here so that a failed close cannot propagate out
			// of the receiver.
			try {
				finish();
			} catch (Exception e) {
			}
		}
	};

}
