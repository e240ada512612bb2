/*
 * Builds the support screen: it shows the app version label and opens a recommendation web page,
 * the about screen, the app recommendation list and the network test screen. It also runs a manual
 * update check. checkForUpdate first checks connectivity and then asks the server for the latest
 * version. It either reports that the app is up to date or passes the change text, download URL
 * and market list to openUpdateActivity. Each click handler reports the click to VdsAgent before
 * acting.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnedor.device.DeviceInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.AppVersion;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 支持我们
 */
public class SupportUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_support);
		setTitle("支持塔罗牌占卜屋");

		versionText = (TextView) findViewById(R.id.vernum);
		// The label is the installed version name prefixed with "V".
		versionText.setText("V" + DeviceInfo.getVersionName(getApplicationContext()));

		findViewById(R.id.tuijian).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", "https://m.app.example/recommend");
				startActivity(intent);
			}
		});

		findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, MoreActivity.class);
				// SINGLE_TOP reuses a MoreActivity already at the top of the stack; NO_USER_ACTION
				// keeps this activity's onUserLeaveHint from firing for the switch.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				// Called right after startActivity so the zoom animation replaces the default
				// transition.
				overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
			}
		});

		findViewById(R.id.app).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, AppRecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
			}
		});

		findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				checkForUpdate();
			}
		});

		findViewById(R.id.netTest).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(SupportUsActivity.this, NetTestActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Needs a network connection; otherwise it shows a toast and makes no request. The loading
	 * dialog opened in onStart is closed on both the error and the result paths.
	 */
	private void checkForUpdate() {
		if (!BirthdayApi.isNetworkConnected(getApplicationContext())) {
			showShortToast("网络设置有问题，请检查网络设置");
			return;
		}
		BirthdayApi.checkVersion(true, new ResultCallback<AppVersion>() {

			@Override
			public void onStart() {
				showLoadingDialog("");
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
			}

			@Override
			public void onResult(int status, AppVersion result) {
				dismissLoading();
				// The check follows dismissLoading, so the dialog closes even when the activity is
				// finishing; only the toasts and the update screen are skipped.
				if (isFinishing())
					return;
				if (result == null) {
					showShortToast("出了点问题");
					return;
				}
				// Only an exact match of version codes counts as current; any other code, higher
				// or lower, opens the update screen.
				if (result.getVersionCode() == DeviceInfo.getVersionCode(getApplicationContext())) {
					showShortToast("已是最新版本");
				} else {
					openUpdateActivity(result.getChanges(), result.getUrl(), result.getMarkets());
				}
			}
		});
	}

	/**
	 * Starts AppUpdateActivity. The first argument is stored under "updateChanges", the second
	 * under "updateUrl" and the list under "updatePackages". checkForUpdate passes the change text
	 * first and the download URL second.
	 */
	public void openUpdateActivity(String url, String desc, ArrayList<String> pack) {
		Intent intent = new Intent(SupportUsActivity.this, AppUpdateActivity.class);
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the update screen out of the back stack once it
		// is left, and out of the recent tasks list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Bundle bundle = new Bundle();
		bundle.putString("updateChanges", url);
		bundle.putString("updateUrl", desc);
		bundle.putStringArrayList("updatePackages", pack);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Set and filled in onCreate; nothing else in this class reads it.
	 */
	private TextView versionText;
}
