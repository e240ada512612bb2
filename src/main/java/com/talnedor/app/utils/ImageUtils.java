/*
 * Bitmap helpers for decoding, resizing, reshaping and saving images as JPEG files. File decoding
 * goes through calculateInSampleSize to bound the size, and decodeRotatedFile also applies EXIF
 * rotation. compressToFile pairs that decoding with saveJpeg, and zoomAndSave adds an in-memory
 * quality search. composeBanner stacks a picture above a resource image, and saveToStorage writes
 * the result under avatarDir with a timestamped name. Several helpers report failure by returning
 * null or an empty string instead of throwing.
 */
package com.talnedor.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * Public and mutable; saveToStorage reads it at call time to choose its output folder.
     */
    public static String avatarDir = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/headIcon";

    public static Bitmap scaleBitmap(Bitmap origin, float scaler) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // One factor for both axes keeps the aspect ratio, e.g. 1440x900 with 0.5 gives 720x450.
        // The true filter flag smooths the result.
        matrix.postScale(scaler, scaler);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);

    }

    public static void saveJpeg(Bitmap bm, String filename) throws IOException {
        // A null bitmap writes nothing and raises no error, so callers cannot tell it apart from
        // success.
        if (bm == null) {
            return;
        }

        File f = new File(filename);
        // Parent folders must already exist; saveToStorage creates its folder before calling this.
        // The stream below replaces any existing content.
        f.createNewFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }
        // JPEG quality 90 out of 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

        if (null != out) {
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != out) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap decodeBase64Bitmap(String avatar) {
        // Drops a prefix that ends at the first comma, as in a data URI header. With more commas,
        // only the second piece is decoded.
        String[] parts = avatar.split(",");
        if (parts.length > 1) {
            avatar = parts[1];
        }
        try {
            // Malformed Base64 throws and leads to null. Bytes that are not an image make
            // decodeByteArray return null.
            byte[] bitmapArray = Base64.decode(avatar, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String compressToFile(String srcPath, String targetPath) {
        // With no target, the source file is overwritten by its re-encoded copy.
        if (targetPath == null) {
            targetPath = srcPath;
        }
        // The image is decoded upright within about 640x960. If decoding fails, saveJpeg writes
        // nothing, yet the target path is still returned.
        Bitmap bm = loadBitmap(srcPath);
        try {
            saveJpeg(bm, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetPath;
    }

    public static Bitmap toCircle(Bitmap bitmap) {
        // Falls back to the app's default image resource when given null.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.default_avator);
        }
        // ARGB_8888 keeps an alpha channel, so pixels outside the drawn shape stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final int roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Paints an opaque rounded rectangle over the whole bitmap, with corner radii of 5
        // horizontally and 15 vertically. It serves as the mask for the next step.
        canvas.drawRoundRect(rectF, 5, 15, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, which clips the bitmap to the
        // rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private static Bitmap loadBitmap(String srcPath) {
        return decodeRotatedFile(srcPath, 640, 960);
    }

    public static Bitmap decodeRotatedFile(String filePath, int WIDTH, int HEIGHT) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize =
                calculateInSampleSize(options, WIDTH, HEIGHT);

        options.inJustDecodeBounds = false;

        int rotate = 0;
        try {
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are handled; mirrored or other EXIF values leave
            // rotate at 0. A failure while reading EXIF also leaves the image unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rotate != 0) {
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);
            if (bm == null) {
                return null;
            }
            Matrix mtx = new Matrix();
            // A 90 or 270 degree turn swaps width and height in the new bitmap.
            mtx.postRotate(rotate);
            Bitmap rotatedBitmap =
                    Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                            bm.getHeight(), mtx, true);

            return rotatedBitmap;
        } else {
            return BitmapFactory.decodeFile(filePath, options);
        }
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Takes the smaller of the two rounded ratios. Example: 4000x3000 against 640x960 gives
        // widthRatio round(6.25)=6 and heightRatio round(3.125)=3, so the result is 3.
        // BitmapFactory rounds the value it uses down to a power of two.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static String zoomAndSave(String filePath, String path, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The image is sampled toward 720x1280 before the quality search.
        options.inSampleSize = calculateInSampleSize(options, 720, 1280);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return "";
        }

        int maxSize = 200;
        int size = maxSize * 1024;

        // Starts above 100 so the first pass, after subtracting 5, encodes at 99. Each pass lowers
        // the quality by 5 (99, 94, 89 and so on) until the JPEG is under 200 KB, i.e. 204800
        // bytes.
        int quality = 104;
        while (size >= maxSize * 1024) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            quality -= 5;
            Log.d("zoomBitmap", "Quality: " + quality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            size = baos.toByteArray().length;
            Log.d("zoomBitmap", "Size: " + size);
        }
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // path and fileName are joined as they are, so path must end with its own separator.
            FileOutputStream outputStream = new FileOutputStream(path + fileName);
            try {
                // Re-encodes at the quality the loop settled on.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            return path + fileName;
        } catch (Exception e) {
            Log.e("zoomBitmap", "Error on saving file");
            return "";
        }
    }

    public static String appendBanner(Bitmap bitmap, int resourceId) {
        // Passing 0 selects the default banner height in composeBanner.
        return composeBanner(bitmap, resourceId, 0);
    }

    public static String composeBanner(Bitmap bitmap, int resourceId, int tempHeight) {
        int width = 720;
        try {
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return "";
            }
            // Scaled to 720 wide; e.g. 1080x1920 becomes 720x1280, which with the default banner
            // height makes the canvas 720 by 1549.
            Bitmap logo = scaleBitmap(bitmap, (float) width / bitmap.getWidth());
            int logoHeight = logo.getHeight();
            // The banner is drawn at its decoded pixel size, not stretched. Any part wider than
            // 720 or taller than the reserved height is cut off.
            Bitmap banner = BitmapFactory.decodeResource(MyApplication.getInstance().getApplicationContext().getResources(), resourceId);
            // 图片在上，横幅接在其下方；横幅高度未指定时按 269 计
            Bitmap temp = Bitmap.createBitmap(width, (tempHeight <= 0 ? 269 : tempHeight) + logoHeight, Bitmap.Config.RGB_565);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawBitmap(logo, 0, 0, null);
            tempCanvas.drawBitmap(banner, 0, logoHeight, null);
            return saveToStorage(temp);
        } catch (Exception e) {
            // Any exception during scaling, decoding or saving gives an empty string.
            return "";
        }
    }

    public static String saveToStorage(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("zoomBitmap", "saveBitmap: bitmap == null");
            return "";
        }
        // The name is a timestamp to the second followed by epoch milliseconds; the millisecond
        // suffix keeps names distinct within the same second.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + System.currentTimeMillis() + ".jpg";
        String currentPhotoPath = avatarDir + "/" + fileName;
        try {

            File folder = new File(avatarDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            ImageUtils.saveJpeg(bitmap, currentPhotoPath);
            return currentPhotoPath;
        } catch (Exception e) {
            Log.e("zoomBitmap", "saveBitmap: " + e.getMessage());
            return "";
        }
    }
}
