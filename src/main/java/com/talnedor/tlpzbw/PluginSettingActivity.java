/*
 * Shows plugin apps with their install state and lets the user install, update or uninstall each
 * one. On creation it requests the plugin list from the server. Successful results are used as the
 * rows, while before any result or after a failure the built-in resource arrays are used instead.
 * Each entry becomes a map row whose installStatus comes from the installed version code, and the
 * list is rebuilt on every onResume so that returning from the system installer or uninstall
 * screen shows the new state. Install and update download the package file to external storage and
 * then open the system installer for it.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.device.DeviceInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.PluginList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ApkInfo;
import com.talnedor.app.utils.FileDownloader;
import com.talnedor.app.utils.FileDownloader.DownloadCallback;
import com.talnedor.app.utils.PackageUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PluginSettingActivity extends BaseActivity {

	private MyListView pluginListView;
	private PluginAdapter pluginAdapter;
	/**
	 * Rows for the adapter, rebuilt from scratch by buildPluginData; each map holds pluginAppName,
	 * installStatus, pluginDetail, pluginPackageName and downLoadurl.
	 */
	private ArrayList<HashMap<String, Object>> pluginData;
	/**
	 * Null until fetchPlugins succeeds; while it is null, buildPluginData falls back to the
	 * resource arrays.
	 */
	private ArrayList<ApkInfo> remotePlugins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_setting_layout);
		setTitle("插件管理");
		pluginListView = (MyListView) findViewById(R.id.pluginList);
		loadPluginList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including right after onCreate, so install states
		// reflect what the system installer or uninstall screen changed.
		refreshList();
	}

	public void loadPluginList() {
		BirthdayApi.fetchPlugins(new ResultCallback<PluginList>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResult(int statusCode, PluginList result) {
				remotePlugins = result.getPlugins();
				refreshList();
			}

			@Override
			public void onError(ApiException e) {
				// On failure the list is still rebuilt from whatever remotePlugins holds, which
				// means the resource arrays while it is still null.
				refreshList();
			}
		});
	}

	private void refreshList() {
		buildPluginData();
		pluginAdapter = new PluginAdapter(this, pluginData);
		pluginListView.setAdapter(pluginAdapter);
	}

	// installStatus: -1 not installed, 0 update available, 1 installed and current
	private void buildPluginData() {
		pluginData = new ArrayList<HashMap<String, Object>>();
		// The four resource arrays are read by the same index, so they need equal lengths in
		// matching order; this branch only yields status 1 or -1, because it has no remote version
		// to compare.
		if (remotePlugins == null) {
			String[] pluginAppName = getResources().getStringArray(
					R.array.pluginAppName_array);
			String[] pluginPackageName = getResources().getStringArray(
					R.array.pluginPackageName_array);
			String[] pluginAppdetail = getResources().getStringArray(
					R.array.pluginAppdetail_array);
			String[] downLoadurl = getResources().getStringArray(
					R.array.pluginDownloadUrl);

			for (int i = 0; i < pluginAppName.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("pluginAppName", pluginAppName[i]);
				if (PackageUtils.getVersionCode(getApplicationContext(),
						pluginPackageName[i]) >= 0) {
					item.put("installStatus", 1);
				} else {
					item.put("installStatus", -1);
				}
				item.put("pluginDetail", pluginAppdetail[i]);
				item.put("pluginPackageName", pluginPackageName[i]);
				item.put("downLoadurl", downLoadurl[i]);
				pluginData.add(item);
			}
		} else {
			for (int i = 0; i < remotePlugins.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("pluginAppName", remotePlugins.get(i).getName());
				int version = PackageUtils.getVersionCode(
						getApplicationContext(), remotePlugins.get(i).getPkgName());
				if (version < 0) {
					item.put("installStatus", -1);

				} else if (remotePlugins.get(i).getVer() > version) {
					item.put("installStatus", 0);
				} else {
					item.put("installStatus", 1);
				}
				item.put("pluginDetail", remotePlugins.get(i).getDescription());
				item.put("pluginPackageName", remotePlugins.get(i).getPkgName());
				item.put("downLoadurl", remotePlugins.get(i).getDownloadUrl());
				pluginData.add(item);
			}
		}
	}

	class PluginAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> pluginData;

		public PluginAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			pluginData = data;
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return pluginData.size();
		}

		@Override
		public Object getItem(int position) {
			return pluginData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PluginViewHolder holder;
			if (convertView == null) {
				holder = new PluginViewHolder();
				convertView = inflater.inflate(R.layout.plugin_item_layout,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.appContent);
				holder.introView = (TextView) convertView
						.findViewById(R.id.appintro);
				holder.actionView = (TextView) convertView
						.findViewById(R.id.install);
				convertView.setTag(holder);
			} else {
				holder = (PluginViewHolder) convertView.getTag();
			}
			HashMap<String, Object> item = pluginData.get(position);
			holder.introView.setText((String) item.get("pluginDetail"));
			int installStatus = (Integer) item.get("installStatus");
			// Statuses 0 and 1 are both labelled installed in the name; 0 shows an update button,
			// 1 an uninstall button, and -1 an install button.
			if (installStatus >= 0) {
				holder.nameView.setText(item.get("pluginAppName") + "(已安装)");
				if (installStatus == 0) {
					holder.actionView.setText("更新");
					holder.actionView.setTextColor(getResources().getColor(
							R.color.red));
					holder.actionView
							.setBackgroundResource(R.drawable.btn_red_border_selector);
				} else {
					holder.actionView.setText("卸载");
					holder.actionView.setTextColor(getResources().getColor(
							R.color.grey));
					holder.actionView
							.setBackgroundResource(R.drawable.btn_grey_border_selector);
				}

			} else {
				holder.nameView.setText(item.get("pluginAppName") + "(未安装)");
				holder.actionView.setText("安装");
				holder.actionView.setTextColor(getResources().getColor(
						R.color.red));
				holder.actionView
						.setBackgroundResource(R.drawable.btn_red_border_selector);
			}
			// A fresh listener per bind ties the button to the row map now shown, which matters
			// when convertView is recycled.
			holder.actionView.setOnClickListener(new PluginButtonListener(item));
			return convertView;
		}

		class PluginViewHolder {
			TextView nameView, introView, actionView;
		}

		class PluginButtonListener implements View.OnClickListener {

			private HashMap<String, Object> pluginInfo;

			public PluginButtonListener(HashMap<String, Object> pluginInfo) {

				this.pluginInfo = pluginInfo;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				final int  installStatus = (Integer) pluginInfo
						.get("installStatus");
				// Status 1 opens the system uninstall screen for the package; statuses 0 and -1
				// both go on to download and install.
				if (installStatus == 1) {
					Uri uri = Uri.parse("package:"
							+ pluginInfo.get("pluginPackageName"));
					Intent intent = new Intent(Intent.ACTION_DELETE, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
				} else {

					// One specific package is refused on SDK levels below 14, with a toast instead
					// of a download.
					if (pluginInfo.get("pluginPackageName").equals(
							"com.octinn.calendar")
							&& DeviceInfo.getSdkVersion(context) < 14) {
						showShortToast("此插件只支持4.xx系统，您的系统版本过低无法安装");
						return;
					}
					// The file is named after the plugin's display name inside a fixed folder on
					// external storage; onFinish opens this same path.
					final String path = Environment.getExternalStorageDirectory()
							+ "/365shengri/" + pluginInfo.get("pluginAppName")
							+ ".apk";
					new FileDownloader(context, "提示", "立即下载",
							(String) pluginInfo.get("downLoadurl"), path,
							new DownloadCallback() {

								@Override
								public void onError(String e) {
									Toast toast = Toast.makeText(getApplicationContext(),
											"下载失败", Toast.LENGTH_SHORT);
									toast.show();
									VdsAgent.showToast(toast);
								}

								@Override
								public void onFinish() {
									// Asks the system package installer to open the downloaded
									// file, identified by the APK MIME type.
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
									intent.setDataAndType(
											Uri.fromFile(new File(path)),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

								@Override
								public void onCancel() {

								}
							}, false);
				}
			}
		}
	}
}
