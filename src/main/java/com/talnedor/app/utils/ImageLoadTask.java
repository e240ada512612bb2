package com.talnedor.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在调用方的线程池中把图片网址下载到缓存目录的临时文件，结果在该线程回调。
 */
public class ImageLoadTask implements Runnable {

    public interface ImageLoadListener {
        void onLoadSucceeded(File file);

        void onLoadFailed();
    }

    private final Context context;
    private final String url;
    private final ImageLoadListener listener;

    public ImageLoadTask(Context context, String url, ImageLoadListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        File file = null;
        try {
            file = File.createTempFile("img", ".tmp", context.getCacheDir());
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (listener != null) {
            listener.onLoadSucceeded(file);
        }
    }
}
