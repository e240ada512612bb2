/*
 * A bottom dialog that offers to save an image from a URL into a fixed folder on external storage.
 * newInstance stores the URL in the arguments. onActivityCreated reads it back and attaches
 * listeners to the two buttons that initViews found. The save button dismisses the dialog and
 * starts a DownloadTask. On completion the saved path is shown in a toast and the file is passed
 * to the media scanner, and on error a failure toast is shown.
 */
package com.talnedor.tlpzbw.fragement;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.app.download.DownloadTask;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class SaveImgDialog extends BottomDialog {

    private TextView saveButton, closeButton;

    private String imgUrl;
    /**
     * Computed once, when the class loads. It ends with a slash, so the file name follows it
     * directly.
     */
    private static final String saveDir = Environment.getExternalStorageDirectory().toString()
            + "/365shengri/image/";

    /**
     * The URL goes into the arguments bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static SaveImgDialog newInstance(String imgUrl) {

        Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        SaveImgDialog dialog = new SaveImgDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_img;
    }

    @Override
    public void initViews(View v) {
        // onActivityCreated attaches listeners to these two buttons, so they must be found before
        // it runs.
        super.initViews(v);
        saveButton = (TextView) v.findViewById(R.id.tv_save);
        closeButton = (TextView) v.findViewById(R.id.tv_cancel);
    }

    @Override
    public float getDimAmount() {
        // How dark the background behind the dialog becomes, from 0 (no dimming) to 1 (fully
        // dark).
        return 0.6f;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bd = getArguments();
        // Without arguments, imgUrl stays null and saveImage returns at once.
        if (bd != null) {
            imgUrl = bd.getString("imgUrl");
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissed before the download starts. Results are reported through toasts on the
                // application context, which don't need the dialog.
                dismiss();
                saveImage(imgUrl);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    private void saveImage(String url) {
        // A null or empty URL downloads nothing and shows no toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The extension is taken from the last dot of the URL's last path segment, including the
        // dot: ".../a.jpg?x=1" gives ".jpg". With no dot in that segment the extension is empty.
        // The file name is the URL's hashCode plus that extension, e.g. "-1234567.jpg". The hash
        // can be negative, and the same URL always maps to the same file.
        String lastSegment = Uri.parse(url).getLastPathSegment();
        int dot = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
        String extName = dot >= 0 ? lastSegment.substring(dot) : "";
        new DownloadTask(url, saveDir, url.hashCode() + extName,
                new DownloadTask.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long finished, long length) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onComplete(File file) {
                        // The toast and the scan happen only if the file is on disk. Otherwise
                        // completion passes without any message.
                        if (file.exists()) {
                            showToast("成功保存在:" + file.getAbsolutePath());
                            // Let the media scanner index the saved image so it shows up in the gallery
                            MediaScannerConnection.scanFile(MyApplication.getInstance().getApplicationContext(),
                                    new String[]{file.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                    }
                }).execute();
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        // The toast is also reported to VdsAgent after it is shown.
        VdsAgent.showToast(toast);
    }

}
