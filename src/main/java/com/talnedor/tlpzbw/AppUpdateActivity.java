/*
 * Shows an update prompt built from the extras updateChanges, updateUrl and updatePackages, and
 * either defers the update with a notification or performs it. Performing it opens an installed
 * store app from updatePackages when one is found, otherwise downloads the APK on a worker thread.
 * downloadApk reports through handler, whose messages run on the thread that created it: what 1
 * updates the progress bar, 2 launches the installer and finishes the activity, and -1 shows the
 * error text as a toast. The static progress field keeps the last percentage shown.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.analytics.StatSdk;
import com.talnedor.tlpzbw.service.VersionService;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.PackageUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdateActivity extends Activity {

	private NotificationManager notificationManager;
	private String downloadDir = Environment.getExternalStorageDirectory()+"/birthdayTlpzbw/";
	
	private ProgressBar progressBar;
	private TextView progressText;
	private String updateChanges;
	private String updateUrl;
	private ArrayList<String> updatePackages;
	/**
	 * Static, so the last shown percentage outlives this activity instance and can be read
	 * elsewhere in the process.
	 */
	public static int progress = 0;
	String pageName = "AppUpdateActivity";
	LinearLayout loadLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.app_update_layout);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears any pending update notification, which shares the id R.drawable.appicon used by
		// showUpdateNotification.
		notificationManager.cancel(R.drawable.appicon);

		progressBar = (ProgressBar) findViewById(R.id.down_pb);
		progressText = (TextView) findViewById(R.id.tv);
		loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			updateChanges = bundle.getString("updateChanges");
			updateUrl = bundle.getString("updateUrl");
			updatePackages = bundle.getStringArrayList("updatePackages");
		}
		
		final TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("新版本更新内容");
		final TextView contentView = (TextView) findViewById(R.id.content);
		
		final Button upgradeButton = (Button) findViewById(R.id.upgrade);
		final Button laterButton = (Button) findViewById(R.id.later);
		

		contentView.setText(updateChanges);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The first tap starts the update and sets updating; a second tap, now labeled for
				// background download, starts VersionService and closes the dialog.
				if(updating) {
					Intent intent = new Intent(AppUpdateActivity.this,VersionService.class);
					startService(intent);
					finish();
				}
				else {
					titleView.setText("版本更新进度提示");
					laterButton.setVisibility(View.GONE);
					upgradeButton.setText("后台下载");
					upgradeButton.setBackgroundResource(R.drawable.dialog_red_full_selector);
					loadLayout.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
					openMarket(updatePackages,updateUrl);
					updating=true;
				}
			}
		});
		laterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Postponing posts a notification that reopens this activity with the same extras,
				// then closes it.
				showUpdateNotification();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the dialog and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showUpdateNotification() {
		Intent intent = new Intent(this, AppUpdateActivity.class);
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the reopened dialog out of the back stack and
		// the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Bundle bundle = new Bundle();
		bundle.putString("updateChanges", updateChanges);
		bundle.putString("updateUrl", updateUrl);
		bundle.putStringArrayList("updatePackages", updatePackages);
		intent.putExtras(bundle);
		VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier pending
		// intent, so the notification carries the latest update data.
		PendingIntent pIntent =PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, pIntent);
		Notification notification = CommonUtils.buildNotification(this, "塔罗牌占卜屋升级提醒", "塔罗牌占卜屋有新版本，点击查看详情", false, pIntent).getNotification();
		notificationManager.notify(R.drawable.appicon, notification);
		VdsAgent.onNotify(notificationManager, R.drawable.appicon, notification);
	}
	boolean updating= false;

	public void openMarket(ArrayList<String> packages,String url) {
		// When a store package is found, this app's store page is opened in that store and the
		// activity finishes; the url is used only when none is found.
		String marketPackage = PackageUtils.findInstalledPackage(this,packages);
		if(marketPackage!=null) {
			Uri uri = Uri.parse("market://details?id=com.talnedor.tlpzbw");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.setPackage(marketPackage);
			startActivity(intent);
			finish();
		}
		else {
			startDownload(url);
		}

	}
	private void startDownload(final String url) {
		// Network work runs off the UI thread; results come back only through handler messages.
		new Thread(){
			public void run() {
				downloadApk(url);
			}
		}.start();
		
	}
	public void downloadApk(String url) {

		SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// Content length is kept as a float so the percentage below divides without integer
			// truncation.
			float length = entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				File f = new File(downloadDir);
				if (!f.exists()) {
					f.mkdirs();
				}
				// The APK is always written to the same file name, overwriting any earlier
				// download.
				File ff = new File(downloadDir,"birthdayTlpzbw.apk");
				
				fileOutputStream = new FileOutputStream(ff);

				byte[] buf = new byte[1024];
				int ch = -1;
				float count = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					// Sends a what 1 message after every chunk of up to 1024 bytes, e.g. 512000 of
					// 2048000 bytes gives 25.
					sendHandlerMessage(1, (int) ((100*count/length)));
				}
			}
			// Signals completion so the handler opens the installer for the fixed file path.
			sendHandlerMessage(2, 0);
			if(fileOutputStream!=null)
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			Log.e("appupdate","failed loadFile: "+e.getMessage());
			// Any failure, including the network call, becomes a what -1 message whose bundle
			// carries the error text for the toast.
			Message message = new Message();
			message.what = -1;
			Bundle data = new Bundle();
			data.putString("error", "failed loadFile: "+e.getMessage());
			message.setData(data);
			handler.sendMessage(message);
		} finally {
			// Each stream is closed in its own try so a failing close on one still lets the other
			// close and the connection manager shut down.
			try {
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
			try {
				if (fileOutputStream != null) fileOutputStream.close();
			} catch (IOException ignored) {
			}
			client.getConnectionManager().shutdown();
		}
		
	}
	private void sendHandlerMessage(int what,int progress) {
		Message message = new Message();
		message.what= what;
		message.arg1 = progress;
		handler.sendMessage(message);
	}

	/**
	 * Created when the activity is constructed, so messages are handled on the main thread where
	 * the views can be touched.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					// Values under 3 are raised to 3, so the bar shows some progress as soon as
					// data arrives.
					if(msg.arg1<3) msg.arg1 = 3;
					progressBar.setProgress(msg.arg1);
					progress = msg.arg1;
					progressText.setText(progress+"%");
					break;
				case 2:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri fileuri;
					// From Android N on, the file is shared through the app's FileProvider
					// authority with read and write grants, since plain file Uris cannot be handed
					// to another app there; older versions use a file Uri.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
						fileuri = FileProvider.getUriForFile(AppUpdateActivity.this,"com.talnedor.tlpzbw.fileprovider",new File(downloadDir,"birthdayTlpzbw.apk"));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}else{
						fileuri = Uri.fromFile(new File(downloadDir,"birthdayTlpzbw.apk"));
					}

					intent.setDataAndType(fileuri,
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast toast = Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatSdk.onResume(this.getApplicationContext());
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	protected void onPause(){
		super.onPause();
		StatSdk.onPause(this.getApplicationContext());
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(pageName);
	}
}
