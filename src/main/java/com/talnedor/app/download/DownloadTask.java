/*
 * Downloads one URL into a local file on an AsyncTask background thread and reports start,
 * progress, error, completion and cancellation to an optional DownloadListener. prepareFile picks
 * the target (a named file in saveDir, or a temp file when saveDir is null) and then calls
 * download, which streams the HTTP GET body through RequestManager's stack. Failures are only
 * recorded in the error field on the worker thread and are turned into one listener callback by
 * onPostExecute on the UI thread. The cancelled flag is shared between cancel()/onCancelled() and
 * the read loop, so a cancel stops the copy and suppresses the final callback.
 */
package com.talnedor.app.download;

import android.os.AsyncTask;

import com.talnedor.api.ApiException;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadTask extends AsyncTask<Void, Long, Void> {

    private String url;
    private String saveDir;
    private String fileName;
    private DownloadListener listener = null;
    private ApiException error = null;
    /**
     * Null until prepareFile runs on the worker thread, so getFile() returns null before then.
     */
    private File file = null;
    /**
     * Kept so cancel() can abort a request that is already in flight.
     */
    private HttpGet request;
    /**
     * Written under synchronized(this) by cancel() and onCancelled(); read before each chunk in
     * download() and in onPostExecute.
     */
    private boolean cancelled;

    public DownloadTask(String url, String saveDir, String fileName, DownloadListener listener) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.listener = listener;
        this.cancelled = false;
    }

    public File getFile() {
        return file;
    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    /**
     * This is separate from AsyncTask.cancel(boolean): it notifies the listener at once, sets the
     * flag and aborts the request if download() has created it. If the abort makes a blocking read
     * throw, download() records an error, but onPostExecute ignores it because cancelled is
     * already set.
     */
    public void cancel() {
        if (this.listener != null) {
            this.listener.onCancel();
        }

        synchronized (this) {
            this.cancelled = true;
        }

        if (this.request != null)
            this.request.abort();
    }

    /**
     * Runs on the UI thread after prepareFile and download. A missing file with no recorded error
     * becomes a generic ApiException, so the listener always gets exactly one of onError or
     * onComplete, unless the task was cancelled.
     */
    @Override
    protected void onPostExecute(Void v) {

        System.out.println("----onPostExecute---");
        if (this.listener != null) {
            if (this.file == null && this.error == null) {
                this.error = new ApiException("下载文件失败。");
            }

            if (this.cancelled) {
                return;
            } else if (this.error != null) {
                this.listener.onError(error);
            } else {
                this.listener.onComplete(this.file);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values[0] is bytes read so far and values[1] is the entity's reported total, matching
        // the publishProgress call in download().
        if (this.listener != null) {
            this.listener.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onCancelled() {

        if (this.listener != null) {
            this.listener.onCancel();
        }

        synchronized (this) {
            this.cancelled = true;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return prepareFile(params);
    }

    /**
     * Any early return here leaves error set and file possibly null, which onPostExecute reports.
     * With saveDir, the directory is created if missing, and an existing file of the same name is
     * deleted before writing.
     */
    protected Void prepareFile(Void... params) {
        if (this.saveDir != null) {
            File dir = new File(this.saveDir);
            if (!dir.exists()) {
                // mkdirs() result is ignored; the isDirectory() check below catches both a failed
                // creation and a path that is a regular file.
                dir.mkdirs();
            }

            if (!dir.isDirectory()) {
                this.error = new ApiException("文件保存路径错误。");
                return null;
            }

            if (this.fileName == null) {
                this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
            }

            this.file = new File(dir.getPath(), this.fileName);

            if (this.file.exists())
                this.file.delete();

        } else {
            try {
                this.file = File.createTempFile(String.valueOf(this.url.hashCode()), null);
            } catch (IOException e) {
                this.error = new ApiException("创建临时文件失败。");
                return null;
            }

        }
        download();
        return null;
    }

    private void download() {
        // The URL is mapped through RequestManager.toBaseHost before the request is built.
        this.request = new HttpGet(RequestManager.getInstance().toBaseHost(url));
        try {

            HttpResponse response = RequestManager.getInstance().getHttpStack().execute(request);
            HttpEntity responseEntity = response.getEntity();
            long totalSize = responseEntity.getContentLength();
            InputStream input = responseEntity.getContent();

            OutputStream output = null;

            try {
                output = new BufferedOutputStream(new FileOutputStream(this.file));
                long downloadSize = 0;

                byte data[] = new byte[8192];
                int len;
                // cancelled is tested before each 8192-byte read, so a cancel takes effect at the
                // next chunk boundary. Progress is published before each write.
                while (!cancelled && (len = input.read(data, 0, 8192)) != -1) {
                    downloadSize += len;
                    publishProgress(downloadSize, totalSize);
                    output.write(data, 0, len);
                }

                output.flush();
                // A cancelled download, or one shorter than a known Content-Length, has its written
                // file deleted. getContentLength() is negative when the length is unknown.
                if (cancelled || (totalSize >= 0 && totalSize != downloadSize)) {
                    if (this.file.exists()) this.file.delete();
                }
            } finally {
                // Nested finally so the output stream is still closed when closing the input
                // throws.
                try {
                    input.close();
                } finally {
                    if (output != null) output.close();
                }
            }

        } catch (Exception ex) {
            // Any exception, including a null entity or a failed file write, is recorded under the
            // same message.
            this.error = new ApiException("错误的下载路径。");
        }
    }

    /**
     * onStart, onProgress, onError and onComplete arrive on the UI thread via the AsyncTask hooks.
     * onCancel runs on whichever thread calls cancel(), or on the UI thread via onCancelled.
     */
    public interface DownloadListener {
        public void onStart();

        public void onProgress(long loaded, long total);

        public void onError(ApiException error);

        public void onComplete(File file);

        public void onCancel();
    }


}
