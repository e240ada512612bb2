package com.talnedor.tlpzbw.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏分享：注册后监听相册新增的图片，用户刚截的屏（路径含 screenshot 或“截屏”，10 秒内加入）交给监听者，
 * 页面可据此提示分享这张图。
 */
public class ShareManager {

    public interface ShareListener {
        void onImageReady(String path);
    }

    private static final long RECENT_SECONDS = 10;

    private static ShareManager instance;

    private Activity activity;
    private ShareListener listener;
    private String lastPath;
    private boolean registered;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatestImage();
        }

        @Override
        public void onChange(boolean selfChange) {
            checkLatestImage();
        }
    };

    /**
     * 同一时刻只服务一个页面：换页面时先注销上一个页面的监听。
     */
    public static synchronized ShareManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
        }
        if (instance.activity != activity) {
            instance.unregister();
            instance.activity = activity;
            instance.listener = null;
        }
        return instance;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (registered || activity == null) {
            return;
        }
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        registered = true;
    }

    public void unregister() {
        if (!registered || activity == null) {
            return;
        }
        activity.getContentResolver().unregisterContentObserver(observer);
        registered = false;
    }

    private void checkLatestImage() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path == null || path.equals(lastPath) || now - added > RECENT_SECONDS) {
                return;
            }
            String lower = path.toLowerCase();
            if (!lower.contains("screenshot") && !path.contains("截屏")) {
                return;
            }
            lastPath = path;
            if (listener != null) {
                listener.onImageReady(path);
            }
        } catch (Exception e) {
            // 没有读取相册的权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
