/*
 * Lightweight base activity with no signalling client. It shows toasts through the application
 * context, tracks one progress dialog, and keeps the application's background flag in step: set
 * when the user leaves, cleared on resume. It also reports resume and pause to StatSdk and
 * MobclickAgent.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.talnedor.analytics.StatSdk;
import com.talnedor.app.utils.DialogUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseNoActionBarActivity extends Activity {
	private Dialog progressDialog;

	public void showToast(String msg) {
		Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}



	/**
	 * Dismisses any earlier dialog first, so only one is tracked. Unlike the other bases,
	 * exceptions here are not caught.
	 */
	public void showProgressDialog(String message) {
		dismissProgressDialog();
		progressDialog = DialogUtils.createProgressDialog(this, message);
		progressDialog.show();
		VdsAgent.showDialog(progressDialog);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void dismissProgressDialog() {
		if (null != progressDialog) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			}catch (Exception e){

			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		MyApplication app = (MyApplication) this.getApplication();
		app.setBackground(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatSdk.onResume(getApplicationContext());
		// This clears the flag that onUserLeaveHint sets when the user navigates away.
		MyApplication.getInstance().setBackground(false);
		  MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatSdk.onPause(getApplicationContext());
		  MobclickAgent.onPause(this);

	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}


}
