/*
 * Lets the user take a photo from the gallery or the camera, crops it square, saves the crop as a
 * JPEG and reports its file uri. The host activity must pass its onActivityResult calls to this
 * class. Request codes 10000 (gallery), 10001 (camera) and 10002 (crop) chain the steps: either
 * source leads to cropImage, and saveHeadIcon saves the crop result. imagePath is shared state:
 * captureFromCamera sets it to the camera file that the 10001 result reads, and saveHeadIcon
 * replaces it with the saved crop path.
 */
package com.talnedor.app.utils;

import com.talnedor.tlpzbw.utils.DialogListeners;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A helper class which provides API to let user pick photo from gallery, or
 * create one by camera.
 */
public class PhotoPicker {

    public interface OnImageChosenListener {
        void onImageChosen(String data);
    }

    private String imagePath = "";
    /**
     * Set by showPickDialog. If it is still null, the saved file is written but not reported.
     */
    private OnImageChosenListener listener;

    Activity activity;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Show a dialog so user can pick the source. Internally, the dialog box
     * will rely on {@link #pickFromGallery()} and {@link #captureFromCamera()}
     * to get the photo.
     */
    public void showPickDialog(OnImageChosenListener listener) {
        // Without an activity nothing can be launched, so the listener is not stored.
        if (activity == null) {
            return;
        }
        this.listener = listener;

        // Position 0 is the gallery entry and position 1 is the camera entry. Any other position
        // does nothing.
        DialogUtils.showListDialog(activity, "", new String[]{"从相册选取", "拍摄"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    pickFromGallery();
                } else if (position == 1) {
                    captureFromCamera();
                }
            }
        });
    }

    private void pickFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
        // 将选择的图片还给自己
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickPhoto.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            // The result arrives with code 10000. If no app can handle the pick, a short toast is
            // shown instead.
            activity.startActivityForResult(pickPhoto, 10000);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(activity, "没有找到相册相关可用程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    private void captureFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Photos go under tlpzbw/images on external storage and are named yyyyMMddHHmmss.jpg, so
        // two captures in the same second get the same name.
        imagePath = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = format.format(new Date()) + ".jpg";
        File directory = new File(imagePath);
        if (!directory.exists())
            directory.mkdirs();
        File file = new File(imagePath, fileName);
        // imagePath must hold the full file path before the camera starts, because the 10001
        // result reads it back to find the photo.
        imagePath = imagePath + "/" + fileName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, 10001);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored, as are request
        // codes other than the three below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    // For a gallery pick, the chosen image's uri comes in the result intent's
                    // data.
                    cropImage(data.getData());
                    break;

                case 10001:
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera writes to the EXTRA_OUTPUT file, so the path stored by
                        // captureFromCamera is used instead of the result intent.
                        cropImage(Uri.fromFile(new File(imagePath)));
                    }
                    break;
                case 10002:
                    if (data != null) {
                        saveHeadIcon(data);
                    }
                    break;
            }
        }
    }

    /**
     * Reads the cropped bitmap from the "data" extra, which the crop request asked for with
     * return-data. It writes the bitmap under tlpzbw/headIcon with a time-based name. The path is
     * stored and the listener notified only after the write succeeds.
     */
    private void saveHeadIcon(Intent data) {

        Bundle extras = data.getExtras();
        String path = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/headIcon";
        File directory = new File(path);
        if (!directory.exists())
            directory.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = format.format(new Date()) + ".jpg";
        String imagePath = path + "/" + fileName;

        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                try {
                    ImageUtils.saveJpeg(photo, imagePath);
                    this.imagePath = imagePath;
                    if (listener != null) {
                        // The callback is posted to a Handler on the current thread's looper, so
                        // it runs after onActivityResult returns rather than inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageChosen("file://" + PhotoPicker.this.imagePath);
                            }
                        });
                    }
                } catch (IOException e) {
                    // If the write fails, the listener is not called and imagePath keeps its
                    // previous value.
                    e.printStackTrace();
                }
            }
        }
    }

    public void cropImage(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 300 x 300 pixels and returned as a bitmap
        // in the result. saveHeadIcon reads that bitmap on code 10002.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, 10002);
    }
}
