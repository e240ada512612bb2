/*
 * Shows a login prompt page whose title and icon come from the launching intent, and offers two
 * routes: login, started for a result, and phone registration, started while this page closes. The
 * page finishes with RESULT_OK either when the login screen returns RESULT_OK or when a login
 * broadcast arrives; the broadcast is handed to finishHandler, which does the finishing. The
 * receiver is registered in onCreate and unregistered in onDestroy, so the two calls must stay
 * paired. Analytics page start and end events bracket onResume and onPause.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class LoginHelperActivity extends BaseActivity {

	/**
	 * Request code for the login screen. onActivityResult reacts only to this value, and it must
	 * remain a compile-time constant because it is used as a case label.
	 */
	private final int defaultRequestCode = 0x01;
	String pageName = "LoginHelperActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(com.talnedor.app.utils.ThemeUtils
				.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_helper);

		String title = getIntent().getStringExtra("title");
		// The type selects the icon: 0 (the default when the extra is absent), 1 and 3 have
		// drawables, and any other value leaves the icon unset. Type 3 also sends analytics events
		// here and on each button press.
		int type = getIntent().getIntExtra("type", 0);
		if (StringUtils.isEmpty(title)) {
			title = "登录";
		}
		ImageView icon = (ImageView) findViewById(R.id.icon);
		switch (type) {
		case 0:
			icon.setBackgroundResource(R.drawable.log_backup);
			break;
		case 1:
			icon.setBackgroundResource(R.drawable.who_re_bg);
			break;
		case 3:
			icon.setBackgroundResource(R.drawable.rem_no_log);
			MobclickAgent.onEvent(this, "entry_rememberMyBirth_sign");
			break;
		default:
			break;
		}
		setTitle(title);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (type == 3) {
					MobclickAgent.onEvent(LoginHelperActivity.this,
							"rememberMyBirth_sign", "signin");
				}
				Intent intent = new Intent();
				intent.setClass(LoginHelperActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Started for a result so that onActivityResult can close this page once login
				// reports success.
				startActivityForResult(intent, defaultRequestCode);
			}
		});
		findViewById(R.id.regi).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (type == 3) {
					MobclickAgent.onEvent(LoginHelperActivity.this,
							"rememberMyBirth_sign", "signup");
				}
				Intent intent = new Intent();
				intent.setClass(LoginHelperActivity.this,
						RegisterByPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				// The registration route closes this page straight away instead of waiting for a
				// result.
				finish();
			}
		});
		registerReceiver(loginReceiver, new IntentFilter(
				"com.octinn.login"));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}

	BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			// Finishing is deferred to finishHandler through message 0, the only message code it
			// acts on.
			finishHandler.sendEmptyMessage(0);
		}
	};

	Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored, as is a non-OK result, and the page
		// stays open.
		switch (requestCode) {
		case defaultRequestCode:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
	}
}
