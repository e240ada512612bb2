/*
 * Builds the "about us" screen: a version label, rows that open a social page, in-app web pages,
 * the invite screen or the app store, a version check and a cache cleaner. onCreate wires each
 * row's click listener. The version check goes through BirthdayApi.checkVersion and leads either
 * to showLatestVersionDialog or to openUpdateActivity. The dialog's follow button logs in through
 * a ShareBase held in shareHelper, then calls logout with the shareListener field. Cache clearing
 * runs in ClearCacheTask off the UI thread. onResume and onPause bracket analytics page timing
 * with pageName.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.device.DeviceInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.AppVersion;
import com.talnedor.askbirthday.sns.ShareBase;
import com.talnedor.askbirthday.sns.ShareException;
import com.talnedor.askbirthday.sns.ShareFactory;
import com.talnedor.tlpzbw.sns.core.ShareData;
import com.talnedor.tlpzbw.sns.callback.SnsCallback;
import com.talnedor.tlpzbw.sns.callback.SnsResult;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MoreActivity extends BaseActivity{
	String pageName = "MoreActivity";
	/**
	 * Kept as a field so the login callback can reach the same helper to call logout after login
	 * succeeds.
	 */
	private ShareBase shareHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout picks
		// it up.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		setTitle("关于我们");
		TextView txt_version = (TextView)findViewById(R.id.about_version);
		// Prefixes the installed version name with "V", so version name 3.2 is shown as "V3.2".
		String title = "V"+DeviceInfo.getVersionName(getApplicationContext());
		txt_version.setText(title);
		findViewById(R.id.offical_weibo).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        // Opens the external social page through the generic VIEW action, so whichever
		        // installed app handles the URL is used.
		        Uri content_url = Uri.parse("http://weibo.com/exampleaccount");   
		        intent.setData(content_url);  
		        startActivity(intent);
			}
		});
		findViewById(R.id.agreement).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, WebBrowserActivity.class);
				// Sends only a style value of 0 and no url extra, unlike the job and cooperation
				// rows that pass an explicit url.
				intent.putExtra("style", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
		findViewById(R.id.about_job).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", "http://company.example/joinus");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
		findViewById(R.id.about_cooperation).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", "https://m.partner.example/cooperation");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
		findViewById(R.id.sendoffer).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});
		findViewById(R.id.checkupdate).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Checking connectivity first means no loading dialog is shown and no request is
				// made when offline; a toast is shown instead.
				if (!BirthdayApi.isNetworkConnected(getApplicationContext())) {
					showShortToast("网络设置有问题，请检查网络设置。");
					return;
				}
				// onStart shows the loading dialog. onError and onResult each dismiss it, so it is
				// cleared whichever way the request ends.
				BirthdayApi.checkVersion(true, new ResultCallback<AppVersion>() {

					@Override
					public void onStart() {
						showLoadingDialog("请稍候");
					}

					@Override
					public void onError(ApiException exception) {
						showShortToast(exception.getMessage());
						dismissLoading();
					}

					@Override
					public void onResult(int requestId, AppVersion data) {
						// Dismissed before any branch so every return path below leaves no spinner
						// behind.
						dismissLoading();
						if (data == null) {
							showShortToast("出了点问题");
							return;
						}
						// Same version code as the installed app: already up to date
						if (data.getVersionCode() == DeviceInfo.getVersionCode(getApplicationContext())) {
							showLatestVersionDialog();
							return;
						}
						// Equality is the only test: installed code 12 and server code 12 show the
						// up-to-date dialog, while server code 13 reaches this line and opens the
						// update screen.
						openUpdateActivity(data);
					}

				});
			}
		});
		findViewById(R.id.clean).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A new task is created per click because an AsyncTask instance may be executed
				// only once.
				new ClearCacheTask().execute();
			}
		});
		findViewById(R.id.invitelayout).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, InviteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
	}
	
	public void openMarket(){
		// If no installed app can handle the market URI, startActivity throws and the catch shows
		// an explanatory toast instead of crashing.
		try
		{
		    Uri uri = Uri.parse("market://details?id=com.talnedor.tlpzbw");
		    Intent intent = new Intent(Intent.ACTION_VIEW , uri);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		    startActivity(intent);
		}
		catch(Exception e)
		{
			Toast toast = Toast.makeText(this, "给我们评分功能需要跳转到相关的电子市场，您的手机或许没有安装电子市场，请安装后再试^_^", Toast.LENGTH_SHORT);
			toast.show();
			VdsAgent.showToast(toast);
		}
	}
	/**
	 * Offers two buttons: "follow us" starts the social login flow, and "rate us" opens the app
	 * store through openMarket.
	 */
	public void showLatestVersionDialog(){
		DialogUtils.showDialogWithConfirmListeners(this, "", "您当前的塔罗牌占卜屋为最新版本！感谢您的支持", "关注我们", 
				new DialogListeners.ButtonClickListener() {
					
					@Override
					public void onClick(int id) {
						// Share provider index 0 is requested from the factory.
						shareHelper = ShareFactory.getInstance(MoreActivity.this, 0);
						shareHelper.login(MoreActivity.this, new SnsCallback<SnsResult>() {

							@Override
							public void onError(ShareException exception) {
								showShortToast(exception.getMessage());
							}

							@Override
							public void onSuccess(SnsResult result) {
								try {
									// logout runs only after login succeeds; its result goes to
									// shareListener, whose success toast reports the follow as
									// done.
									shareHelper.logout(shareListener);
								} catch (ShareException e) {
									e.printStackTrace();
									showShortToast(e.getMessage());
								}
							}

							@Override
							public void onStart() {
								
							}

							@Override
							public void onCancel() {
								
							}
						});
					}
				}, "给我们评分", 
				new DialogListeners.ButtonClickListener() {
					
					@Override
					public void onClick(int id) {
						openMarket();
					}
				});
	}
	/**
	 * Carries the change notes, download URL and market package list as Bundle extras under the
	 * keys the update screen reads.
	 */
	public void openUpdateActivity(AppVersion data){
		Intent intent = new Intent(this, AppUpdateActivity.class);
		// NO_HISTORY drops the update screen from the back stack once the user leaves it, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		Bundle bundle = new Bundle();
		bundle.putString("updateChanges", data.getChanges());
		bundle.putString("updateUrl", data.getUrl());
		bundle.putStringArrayList("updatePackages", data.getMarkets());
		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Receives the logout result started in showLatestVersionDialog; start and cancel are ignored.
	 */
	SnsCallback<ShareData> shareListener = new SnsCallback<ShareData>() {

		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(ShareData result) {
			Toast toast = Toast.makeText(MoreActivity.this, "关注塔罗牌占卜屋的新浪微博成功，感谢您对塔罗牌占卜屋的支持", Toast.LENGTH_SHORT);
			toast.show();
			VdsAgent.showToast(toast);
		}

		@Override
		public void onError(ShareException exception) {
			Toast toast = Toast.makeText(MoreActivity.this, exception.getMessage(), Toast.LENGTH_SHORT);
			toast.show();
			VdsAgent.showToast(toast);
		}

		@Override
		public void onCancel() {
			
		}
	};
	
	// Deletes cached images, cards and the app cache directory contents in the background
	class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog("请稍候....");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Clears four directories in this order: images, imagecache, the application cache dir
			// and Card. The first two and the last sit under the tlpzbw folder on external
			// storage.
			String root = Environment.getExternalStorageDirectory().toString()+"/tlpzbw";
			try {
				File dir = new File(root+"/images");
				if (dir.exists()&&dir.isDirectory()) {
					// Only direct children are deleted and each delete result is ignored, so true
					// means no exception was thrown, not that every file was removed. If listFiles
					// returns null, the loop throws and the task reports false.
					for (File subfile : dir.listFiles()) {
						if (subfile.exists()) {
							subfile.delete();
						}
					}
				}
				dir = new File(root+"/imagecache");
				if (dir.exists()&&dir.isDirectory()) {
					for (File subfile : dir.listFiles()) {
						if (subfile.exists()) {
							subfile.delete();
						}
					}
				}
				dir = MyApplication.getInstance().getCacheDir();
				if (dir.exists()&&dir.isDirectory()) {
					for (File subfile : dir.listFiles()) {
						if (subfile.exists()) {
							subfile.delete();
						}
					}
				}
				dir = new File(root+"/Card");
				if (dir.exists()&&dir.isDirectory()) {
					for (File subfile : dir.listFiles()) {
						if (subfile.exists()) {
							subfile.delete();
						}
					}
				}
			} catch (Exception e) {
				// Any exception stops the remaining directories from being processed.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the UI thread, so showResult can dismiss the dialog and show
			// toasts directly.
			showResult(result);
		}

		protected void showResult(Boolean result) {
			dismissLoading();
			if (result) {
				Toast toast = Toast.makeText(getApplicationContext(), "清理完成", Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "清理出现异常", Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
			}
		}
		
	}
	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// Id 1 is the rate item that onCreateOptionsMenu adds, so both ids must stay in step.
		switch (item.getItemId()) {
		// rating item added in onCreateOptionsMenu
		case 1:
			openMarket();
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		VdsAgent.handleClickResult(new Boolean(true));
		// Returns true for every item, including unmatched ones, so no menu selection is passed on
		// to other handlers.
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, item id 1, order 0; the id 1 is what onOptionsItemSelected matches to open the
		// market.
		menu.add(0, 1, 0, "给我们评分")
				.setIcon(R.drawable.icon_share_formore)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same pageName so the analytics can time
		// visible periods.
		MobclickAgent.onPageStart(pageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
}
