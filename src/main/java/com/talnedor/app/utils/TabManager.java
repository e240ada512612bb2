/*
 * Singleton that fetches a time-limited tab configuration and caches each active tab's icon and
 * image in the app files directory, named by the MD5 of the URL. A tab counts as loaded when its
 * config is missing, outside its time window, or its image is cached. Once all five flags are set,
 * each further mark posts ParamRequest "maintab_update" on EventBus. Downloads run one at a time
 * on a shared background thread, and failures draw on one retry counter shared by every tab.
 * setTabIcon only picks bundled drawables.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.app.entity.Tab;
import com.talnedor.app.entity.TabBar;
import com.talnedor.device.Md5Util;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabManager {

    private Context context;

    /**
     * One flag per configured tab. Nothing here resets them, so a tab stays loaded across later
     * fetches.
     */
    private boolean homeLoaded = false;
    private boolean birthLoaded = false;
    private boolean giftLoaded = false;
    private boolean centerLoaded = false;
    private boolean activityLoaded = false;

    /**
     * Shared by all tabs and by both icon and image downloads, and never restored; once it reaches
     * 0, loadTabIcon stops.
     */
    private int retryCount = 3;

    /**
     * The holder class creates the instance on the first getInstance call, made thread-safe by
     * class initialization.
     */
    private static class InstanceHolder {
        private static final TabManager INSTANCE = new TabManager();
    }

    /**
     * context is always null here, so the application context is always used.
     */
    private TabManager() {
        if(context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
    }

    public static final TabManager getInstance() {
        return TabManager.InstanceHolder.INSTANCE;
    }

    private static ExecutorService executor;

    /**
     * A single-thread executor runs download tasks in the order they are submitted.
     */
    public void execute(Runnable task) {
        if(executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(task);
    }

    TabBar tabConfig;
    /**
     * Returns the link of the message tab config, or "" when no config or message tab is stored.
     */
    public String getActivityUrl() {
        if(tabConfig == null || tabConfig.getMessageTab() == null) {
            return "";
        }
        return tabConfig.getMessageTab().getLinkUrl();
    }

    /**
     * Fetches the tab configuration. TabConfigCallback stores it and loads the tabs.
     */
    public void fetchTabConfig() {
        TabConfigCallback callback = new TabConfigCallback();
        callback.manager = this;
        BirthdayApi.fetchTabConfig(callback);
    }

    public void loadTabConfig(final TabBar config) {
        loadTabIfActive("home", config.getHomeTab());
        loadTabIfActive("birth", config.getCategoryTab());
        loadTabIfActive("gift", config.getCartTab());
        loadTabIfActive("center", config.getMineTab());
        loadTabIfActive("activity", config.getMessageTab());
    }

    /**
     * Times are compared in seconds, and both ends of the window count as active. For example,
     * with start 1000 and end 2000, now 2000 loads icons, while 2001 just marks the tab loaded.
     */
    public void loadTabIfActive(String tab, Tab config) {
        if(config == null) {
            markTabLoaded(tab);
            return;
        }
        long startTime = config.getStartTime();
        long endTime = config.getEndTime();
        long nowTime = System.currentTimeMillis() / 1000;
        if(nowTime < startTime || nowTime > endTime) {
            // 当前tab配置不生效
            markTabLoaded(tab);
            return;
        }

        // If the icon or image URL is empty, or retries are used up, loadTabIcon returns without
        // marking the tab, so maintab_update is not posted.
        loadTabIcon(tab, config);
    }

    public void markTabLoaded(String tab) {
        if("home".equals(tab)) {
            homeLoaded = true;
        } else if("birth".equals(tab)) {
            birthLoaded = true;
        } else if("gift".equals(tab)) {
            giftLoaded = true;
        } else if("center".equals(tab)) {
            centerLoaded = true;
        } else if("activity".equals(tab)) {
            activityLoaded = true;
        }
        if(allTabsLoaded()) {
            EventBus.getDefault().post(new ParamRequest("maintab_update"));
        }
    }

    public boolean allTabsLoaded() {
        return homeLoaded && birthLoaded && giftLoaded && centerLoaded && activityLoaded;
    }

    /**
     * Picks the focused or unfocused bundled drawable. "activity" and unknown names get
     * tab_gift_before whatever the focus, and "divine" is not among the five tabs that get loaded.
     */
    public void setTabIcon(ImageView iv, boolean focus, String tab) {
        int res;
        if("home".equals(tab)) {
            Tab config = null;
            if(tabConfig != null) {
                config = tabConfig.getHomeTab();
            }
            res = focus ? R.drawable.tab_home_after : R.drawable.tab_home_before;
        } else if("birth".equals(tab)) {
            Tab config = null;
            if(tabConfig != null) {
                config = tabConfig.getCategoryTab();
            }
            res = focus ? R.drawable.tab_gift_after : R.drawable.tab_gift_before;
        } else if("gift".equals(tab)) {
            Tab config = null;
            if(tabConfig != null) {
                config = tabConfig.getCartTab();
            }
            res = focus ? R.drawable.tab_third_red : R.drawable.tab_third_white;
        } else if("center".equals(tab)) {
            Tab config = null;
            if(tabConfig != null) {
                config = tabConfig.getMineTab();
            }
            res = focus ? R.drawable.tab_center_after : R.drawable.tab_center_before;
        } else if("divine".equals(tab)) {
            Tab config = null;
            if(tabConfig != null) {
                config = tabConfig.getMineTab();
            }
            res = focus ? R.drawable.tab_divine_after : R.drawable.tab_divine_before;
        } else if("activity".equals(tab)) {
            Tab config = null;
            if(tabConfig != null) {
                config = tabConfig.getMessageTab();
            }
            res = R.drawable.tab_gift_before;
        } else {
            res = R.drawable.tab_gift_before;
        }
        iv.setImageResource(res);
    }

    /**
     * The icon is handled first and the image second; a file named by the URL's MD5 in the files
     * directory counts as cached.
     */
    private void loadTabIcon(final String tab, final Tab config) {
        if(retryCount <= 0) {
            return;
        }
        if(TextUtils.isEmpty(config.getIconUrl()) || TextUtils.isEmpty(config.getImageUrl())) {
            return;
        }
        File file = new File(context.getFilesDir() + "/" + Md5Util.md5Hex(config.getIconUrl()));
        if(file.exists()) {
            loadTabImage(tab, config);
            return;
        }
        execute(new ImageLoadTask(context, config.getIconUrl(), new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onLoadSucceeded(File file) {
                cacheTabFile(config.getIconUrl(), file);
                loadTabImage(tab, config);
            }

            @Override
            public void onLoadFailed() {
                // Each failed download, icon or image, uses up one shared retry and restarts from
                // the icon step. Starting from 3, three failures across all tabs stop further
                // attempts.
                retryCount--;
                loadTabIcon(tab, config);
            }
        }));
    }

    public void loadTabImage(final String tab, final Tab config) {
        File file = new File(context.getFilesDir() + "/" + Md5Util.md5Hex(config.getImageUrl()));
        if(file.exists()) {
            markTabLoaded(tab);
            return;
        }
        execute(new ImageLoadTask(context, config.getImageUrl(), new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onLoadSucceeded(File file) {
                // The tab is marked before its image is copied into the files directory.
                markTabLoaded(tab);
                cacheTabFile(config.getImageUrl(), file);
            }

            @Override
            public void onLoadFailed() {
                retryCount--;
                loadTabIcon(tab, config);
            }
        }));
    }

    /**
     * Copies the downloaded file into private app storage under the MD5 of url, the name that
     * loadTabIcon and loadTabImage look for. If copying fails after the output was opened, the
     * partial file is deleted.
     */
    public void cacheTabFile(final String url, File file) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(file);
            fos = context.openFileOutput(Md5Util.md5Hex(url), Context.MODE_PRIVATE);
            byte[] buf = new byte[1024];
            while (true) {
                int n = fis.read(buf);
                if (n == -1) {
                    break;
                }
                fos.write(buf, 0, n);
            }
            fis.close();
            fos.close();
        } catch (Exception ignored) {
            if (fos != null) {
                context.deleteFile(Md5Util.md5Hex(url));
            }
        } finally {
            // The streams may already be closed by the try block, and errors from closing them a
            // second time are ignored.
            try { if (fis != null) fis.close(); } catch (Exception e) {}
            try { if (fos != null) fos.close(); } catch (Exception e) {}
        }
    }
}
