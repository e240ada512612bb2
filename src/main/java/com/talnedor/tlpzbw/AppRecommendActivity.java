/*
 * Shows a paged list of recommended apps fetched from BirthdayApi and lets the user download and
 * install each one. loadApps requests 20 entries per page and appends those whose package is not
 * installed to apps, which AppAdapter renders; scrolling to the very bottom triggers the next
 * page. Each app's progress lives in downloadStates keyed by its timestamp (0 idle, 1 downloading,
 * 2 finished), with its DownloadTask kept in downloadTasks under the same key. The click listener,
 * handleDownload, the task callbacks and setButtonState all read or write these maps to switch the
 * row between download button, progress view and install button.
 */
package com.talnedor.tlpzbw;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnedor.device.DeviceInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.AppInfoList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.AppInfo;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.SecurityAppScanner;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.DownloadView;
import com.talnedor.tlpzbw.view.MyListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppRecommendActivity extends BaseActivity {
  private static final String downloadDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/"+"AppRecommend/";
  private MyListView listView;
  private ScrollView scrollView;
  private AppAdapter adapter;
  ArrayList<AppInfo>apps = new ArrayList<AppInfo>();
  /**
   * Page index sent to getMoreApps; it only advances after a non-empty result.
   */
  private int page = 0;
  /**
   * Keyed by AppInfo timestamp, so two apps with the same timestamp share one state; filterNewApps
   * puts 0 for each app it keeps.
   */
  private HashMap<Long, Integer>downloadStates = new HashMap<Long, Integer>();
  /**
   * hasMore and loading gate the scroll trigger so no request starts while one is pending or after
   * an empty page.
   */
  private boolean hasMore = true;
  private boolean loading;
  private HashMap<Long,DownloadTask>downloadTasks = new HashMap<Long,DownloadTask>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
    super.onCreate( savedInstanceState );
    setTitle("精品应用");
    setContentView(R.layout.news_layout);
    listView = (MyListView)findViewById(R.id.lv);
    scrollView = (ScrollView) findViewById(R.id.sv);
    scrollView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        View contentView = scrollView.getChildAt(0);
        // True only when scrolled exactly to the end: scrollY equals content height minus visible
        // height, e.g. 3000 - 1200 = 1800.
        if (scrollView.getScrollY() == (contentView.getHeight() - scrollView.getHeight())) {
          if(loading || !hasMore) return false;
          loadApps();
          loading = true;
        }
        return false;
      }
    });
    loadApps();
  }
  public void loadApps() {
    BirthdayApi.getMoreApps(DeviceInfo.getDeviceId(MyApplication.getInstance().getApplicationContext()), page, 20, new ResultCallback<AppInfoList>() {

      @Override
      public void onError(ApiException apiException) {
        loading = false;
      }

      @Override
      public void onStart() {

      }

      @SuppressWarnings("unchecked")
      @Override
      public void onResult(int code, AppInfoList appInfoList) {
       loading = false;
        // A null list or empty page ends paging; later scroll touches return early because hasMore
        // stays false.
        if(appInfoList == null || appInfoList.getApps() == null || appInfoList.getApps().size() == 0) {
          hasMore = false;
          return ;
        }
        hasMore = appInfoList.getApps().size()==0?false:true;
        page++;
        // Only apps not yet installed are appended, so a page of 20 may add fewer rows.
        apps.addAll(filterNewApps(appInfoList.getApps()));
        // The adapter is created on the first non-empty result and reused after that; later pages
        // only notify it.
        if(listView.getAdapter()==null || adapter==null) {
          adapter = new AppAdapter();
          listView.setAdapter(adapter);

        }
        adapter.notifyDataSetChanged();
      }
    });

  }
  public ArrayList<AppInfo> filterNewApps(ArrayList<AppInfo>newData) {
    // The installed package list is read once per call and compared by package name; each kept app
    // gets state 0 so its row starts with the download button.
    ArrayList<String> installedPackages = SecurityAppScanner.listInstalledPackagesOf(this);
    ArrayList<AppInfo> entries = new ArrayList<AppInfo>();
    for(int i=0;i<newData.size();i++) {
      AppInfo app = newData.get(i);
      if(installedPackages.contains(app.getPackageName())) {
        continue;
      }
      entries.add(app);
      downloadStates.put(app.getTimestamp(), 0);
    }
    return entries;
  }
  class AppAdapter extends BaseAdapter {


    @Override
    public int getCount() {
      return apps.size();
    }

    @Override
    public Object getItem(int position) {
      return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled: a new row inflates app_item and stores its views in a ViewHolder tag, a
      // reused row reads the tag back.
      ViewHolder holder = null;
      if(convertView == null) {
        holder = new ViewHolder();
        convertView = getLayoutInflater().inflate(R.layout.app_item, null);
        holder.appName = (TextView) convertView.findViewById(R.id.app_name);
        holder.intro = (TextView) convertView.findViewById(R.id.app_intro);
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.appLayout = (LinearLayout) convertView.findViewById(R.id.app_layout);
        holder.button = (TextView) convertView.findViewById(R.id.button);
        holder.progress = (DownloadView) convertView.findViewById(R.id.progress);
        holder.buttonLayout =(FrameLayout) convertView.findViewById(R.id.button_layout);
        convertView.setTag(holder);
      }
      else {
        holder = (ViewHolder) convertView.getTag();
      }
      final  AppInfo app = apps.get(position);
      Glide.with(AppRecommendActivity.this)
          .load(app.getImage())
          .placeholder(R.drawable.app_default)
          .into(holder.icon);
      holder.appName.setText(app.getName());
      holder.intro.setText(app.getBrief());

      // State is looked up by timestamp on every bind, so a recycled row shows the state of the
      // app now at this position, not the previous one.
      setButtonState(downloadStates.get(app.getTimestamp()),holder );
      holder.buttonLayout.setOnClickListener(new DownloadClickListener(holder,app));

      return convertView;
    }

  }
  class DownloadClickListener implements View.OnClickListener {
    ViewHolder holder;
    AppInfo app;
    public DownloadClickListener(ViewHolder holder,AppInfo app) {
      this.holder = holder;
      this.app = app;
    }
    @Override
    @Instrumented
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      if(app==null) return ;
      // Clicking acts by state: 1 cancels the running task and resets to 0, 0 starts a download
      // after a network check, and any other value opens the installer for the finished file.
      int state =  downloadStates.get(app.getTimestamp());
      if(state==1) {
        DownloadTask downloadTask = downloadTasks.get(app.getTimestamp());
        downloadTask.cancel();
        setButtonState(0, holder);
        downloadStates.put(app.getTimestamp(), 0);
      }
      else if(state==0){ //下载app

        if(!BirthdayApi.isNetworkConnected(MyApplication.getInstance().getApplicationContext())) {
          showShortToast("没有网络哦");
          return ;
        }
        // On Wi-Fi the download starts at once; on other networks a confirm dialog asks first and
        // only its continue button calls handleDownload.
        if(BirthdayApi.isWifiConnected(MyApplication.getInstance().getApplicationContext())) {
          handleDownload(holder,app);
        }
        else {
          if(AppRecommendActivity.this == null) return ;
        DialogUtils.showDialogWithConfirmListeners(AppRecommendActivity.this, "","检测到您的网络环境非wifi，是否继续下载？","继续下载", new DialogListeners.ButtonClickListener() {
          @Override
          public void onClick(int i) {
            handleDownload(holder, app);
          }
        },"取消",null);
        }
      }
      else {
        DownloadTask downloadTask = downloadTasks.get(app.getTimestamp());
        File file = downloadTask.getFile();
        downloadStates.put(app.getTimestamp(), 2);
        setButtonState(2, holder);

        if(app!=null) installApk(file);
      }

    }
  }
  public void handleDownload(final ViewHolder holder, final AppInfo app) {
    //当前没有下载就开始下载
    int state = downloadStates.get(app.getTimestamp());
    // The row is switched to state 1 before the task is created so the progress view shows while
    // the request starts; the task is stored by timestamp so a later click can find it.
    if(state==0) {
      downloadStates.put(app.getTimestamp(),1);
      setButtonState(1, holder);
      DownloadTask downloadTask = new DownloadTask(app.getLink(), downloadDir, app.getName(), new DownloadTask.DownloadListener() {
        @Override
        public void onProgress(long currentSize, long totalSize) {
          // Progress is scaled to 0..365 of the whole, e.g. 5 MB of 10 MB gives 182;
          // postInvalidate lets the view redraw even when called off the UI thread.
          int prog = (int) (currentSize*365/totalSize);
          holder.progress.setProgress(prog);
          holder.progress.postInvalidate();
        }

        @Override
        public void onStart() {
          holder.progress.start();

        }

        @Override
        public void onError(ApiException e) {
          // Error and cancel both reset progress and state to 0 so the row shows the download
          // button again.
          holder.progress.setProgress(0);
          downloadStates.put(app.getTimestamp(), 0);
          setButtonState(0, holder);
        }

        @Override
        public void onComplete(File result) {
          // Completion marks the app as 2, so a later click reinstalls from the stored task's
          // file, and opens the installer right away.
          downloadStates.put(app.getTimestamp(), 2);
          setButtonState(2, holder);
          holder.progress.setAlive(false);
          installApk(result);
        }

        @Override
        public void onCancel() {
          holder.progress.setProgress(0);
          downloadStates.put(app.getTimestamp(), 0);
          setButtonState(0, holder);
        }
      });
      downloadTask.execute();
      downloadTasks.put(app.getTimestamp(), downloadTask);
    }
    //如果当前正在下载就暂停下载并且隐藏进度条
    else if(state==1) {
      DownloadTask downloadTask = downloadTasks.get(app.getTimestamp());
       downloadTask.cancel(true);
      setButtonState(0, holder);
      downloadStates.put(app.getTimestamp(), 0);
    }
    //如果当前已经下载完成，那就开始安装
    else if(state==2) {
      DownloadTask downloadTask = downloadTasks.get(app.getTimestamp());
      File file = downloadTask.getFile();
      downloadStates.put(app.getTimestamp(), 2);
      setButtonState(2, holder);

      if(app!=null) installApk(file);
    }

  }
  /**
   * Maps state to the row widgets: 0 shows the download label, 1 hides the button and shows
   * progress, 2 shows the install label; any other value leaves the row unchanged.
   */
  public void setButtonState(int state,ViewHolder holder) {
    switch (state) {
      case 0:
        holder.progress.setVisibility(View.GONE);
        holder.button.setVisibility(View.VISIBLE);
        holder.button.setText("下载");
        break;
      case 1:
        holder.button.setVisibility(View.GONE);
        holder.progress.setVisibility(View.VISIBLE);
        break;
      case 2:
        holder.button.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
        holder.button.setText("安装");
        break;
    }
  }
  public void installApk(File file) {

    // Opens the package installer on the file through a file Uri; NEW_TASK is needed because the
    // start goes through the application context, and a missing handler is ignored.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      MyApplication.getInstance().startActivity(intent);
    } catch (ActivityNotFoundException e) {

    }
  }

  class ViewHolder {
    ImageView icon;
    TextView appName;
    TextView button;
    TextView intro;
    LinearLayout appLayout;
    DownloadView progress;
    FrameLayout buttonLayout;
  }
}
