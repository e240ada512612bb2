// Stand-in for TakePhoto's TakePhotoActivity (com.jph.takephoto): a support-library activity whose
// TakePhoto picks a photo from the gallery or captures one with the camera through Android intents,
// crops it as the CropOptions ask into the caller's file, and reports to takeSuccess, takeFail or
// takeCancel.
package com.jph.takephoto.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 0x3F01;
    private static final int REQUEST_CAPTURE = 0x3F02;

    private TakePhoto takePhoto;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private File captureFile;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onPickFromGalleryWithCrop(Uri uri, CropOptions options) {
                    outPutUri = uri;
                    cropOptions = options;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    start(intent, REQUEST_PICK);
                }

                @Override
                public void onPickFromCaptureWithCrop(Uri uri, CropOptions options) {
                    outPutUri = uri;
                    cropOptions = options;
                    captureFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                            "capture_" + System.currentTimeMillis() + ".jpg");
                    Uri captureUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        captureUri = FileProvider.getUriForFile(TakePhotoActivity.this,
                                getPackageName() + ".fileprovider", captureFile);
                    } else {
                        captureUri = Uri.fromFile(captureFile);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    start(intent, REQUEST_CAPTURE);
                }
            };
        }
        return takePhoto;
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            takeFail(new TResult(outPutUri), e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        Uri source = requestCode == REQUEST_PICK ? (data == null ? null : data.getData()) : Uri.fromFile(captureFile);
        TResult result = new TResult(outPutUri);
        if (source == null) {
            takeFail(result, "没有获取到图片");
            return;
        }
        try {
            crop(source);
            takeSuccess(result);
        } catch (Exception e) {
            takeFail(result, e.getMessage());
        } finally {
            if (captureFile != null) {
                captureFile.delete();
                captureFile = null;
            }
        }
    }

    /** Cuts the centre of the source to the aspect ratio, scales it to the output size and writes a JPEG. */
    private void crop(Uri source) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        int outX = cropOptions == null ? 0 : cropOptions.getOutputX();
        int outY = cropOptions == null ? 0 : cropOptions.getOutputY();
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (outX > 0 && outY > 0 && bounds.outWidth / (decode.inSampleSize * 2) >= outX
                && bounds.outHeight / (decode.inSampleSize * 2) >= outY) {
            decode.inSampleSize *= 2;
        }
        in = getContentResolver().openInputStream(source);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
        in.close();
        if (bitmap == null) {
            throw new IllegalStateException("无法读取图片");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int aspectX = cropOptions == null ? 0 : cropOptions.getAspectX();
        int aspectY = cropOptions == null ? 0 : cropOptions.getAspectY();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        if (outX > 0 && outY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        OutputStream out = "file".equals(outPutUri.getScheme()) ? new FileOutputStream(outPutUri.getPath())
                : getContentResolver().openOutputStream(outPutUri);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
