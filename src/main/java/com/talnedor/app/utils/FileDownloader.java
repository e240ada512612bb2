package com.talnedor.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网址下载到本地文件。先写入 path + ".tmp"，下载完整后再改名，回调在主线程。
 * 带标题的构造先弹窗确认；showProgress 为 true 且在页面中时显示可取消的进度框。
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onError(String error);

        void onFinish();

        void onCancel();
    }

    private final String url;
    private final String path;
    private final DownloadCallback callback;
    private ProgressDialog progressDialog;
    private DownloadTask task;

    public FileDownloader(String url, String path, DownloadCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
        start();
    }

    public FileDownloader(Context context, String url, String path, DownloadCallback callback, boolean showProgress) {
        this.url = url;
        this.path = path;
        this.callback = callback;
        if (showProgress) {
            showProgress(context);
        }
        start();
    }

    public FileDownloader(final Context context, String title, String positiveText, String url, String path,
                          DownloadCallback callback, final boolean showProgress) {
        this.url = url;
        this.path = path;
        this.callback = callback;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            start();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("确定要下载吗？")
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (showProgress) {
                            showProgress(context);
                        }
                        start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FileDownloader.this.callback != null) {
                            FileDownloader.this.callback.onCancel();
                        }
                    }
                })
                .show();
    }

    private void showProgress(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (task != null) {
                    task.cancel(true);
                }
            }
        });
        progressDialog.show();
    }

    private void start() {
        task = new DownloadTask();
        task.execute();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private class DownloadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            File target = new File(path);
            File temp = new File(path + ".tmp");
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() / 100 != 2) {
                    return "HTTP " + connection.getResponseCode();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    return "无法保存文件";
                }
                return null;
            } catch (Exception e) {
                return e.getMessage() == null ? e.toString() : e.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (temp.exists()) {
                    temp.delete();
                }
            }
        }

        @Override
        protected void onCancelled() {
            dismissProgress();
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            dismissProgress();
            if (callback == null) {
                return;
            }
            if (error == null) {
                callback.onFinish();
            } else {
                callback.onError(error);
            }
        }
    }
}
