/*
 * Reads an image file off the main thread, decodes it into a bitmap and hands it to a Volley image
 * listener, optionally scaled to fit a maximum width and height. doInBackground reads the whole
 * file into memory through readAndDecode. decodeBytes then picks a power-of-two sample size and a
 * final exact scale from the requested bounds. onPostExecute passes the result to deliverBitmap on
 * the main thread, which caches a good bitmap in ImageManager under the task's key before the
 * listener sees it and reports failures as errors.
 */
package com.talnedor.app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取本地图片
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private File file;
    private String key;
    private ImageLoader.ImageListener listener;
    /**
     * A zero bound leaves that dimension unconstrained; with both bounds zero the image is decoded
     * at full size.
     */
    private final int reqHeight;
    private final int reqWidth;

    @Override
    protected Bitmap doInBackground(Void... params) {
        return readAndDecode(params);
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }



    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        deliverBitmap(bitmap);
    }

    public BitmapLoadTask(File file,String key, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        this.file=file;
        this.key =  key;
        this.listener = listener;
        this.reqWidth = maxWidth;
        this.reqHeight = maxHeight;
    }

    public String getKey() {
        return key;
    }

    /**
     * Copies the stream into a byte array one byte at a time, with buffering from openStream, so
     * the same data can be decoded twice: once for bounds and once for pixels. An IOException or
     * OutOfMemoryError is printed and yields null, which deliverBitmap reports as an error, and
     * the finally block closes the stream in every case.
     */
    protected Bitmap readAndDecode(Void... params) {
        InputStream is = null;
        try {
            is = openStream(file);
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            int temp;

            while ((temp = is.read()) != -1) {
                byteos.write(temp);
            }

            final byte[] data = byteos.toByteArray();
            byteos.close();
            return decodeBytes(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }



    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * A null bitmap or a cancelled task goes to onErrorResponse. Otherwise the bitmap is cached
     * under key first, so later lookups by that key find it, then wrapped in a container with an
     * empty URL and passed with isImmediate set to true.
     */
    protected void deliverBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            listener.onErrorResponse(new VolleyError("bitmap null"));
            return;
        }else if(isCancelled()){
            listener.onErrorResponse(new VolleyError("cancel "));
            return;
        }

        ImageManager.getInstance().putBitmap(key,bitmap);
        ImageLoader.ImageContainer imageContainer = ImageManager.getInstance().getImageLoader().new ImageContainer(bitmap, "",null,null);
        listener.onResponse(imageContainer, true);
    }


    protected InputStream openStream(File file) throws FileNotFoundException {
    	InputStream inputStream=new BufferedInputStream(new FileInputStream(file));
        return inputStream;
    }

    /**
     * Decodes the image, scaled down to the requested size when one is set.
     */
    private Bitmap decodeBytes(byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // With both bounds zero the image is decoded at full size in RGB_565, two bytes per pixel,
        // instead of the default ARGB_8888.
        if (reqWidth == 0 && reqHeight == 0) {
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // This pass fills outWidth and outHeight without allocating any pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            final int actualWidth = decodeOptions.outWidth;
            final int actualHeight = decodeOptions.outHeight;

            // Swapping the arguments for the height call lets the same aspect-preserving helper
            // serve both axes.
            int desiredWidth = calculateTargetSize(reqWidth, reqHeight, actualWidth, actualHeight);
            int desiredHeight = calculateTargetSize(reqHeight, reqWidth, actualHeight, actualWidth);

            decodeOptions.inJustDecodeBounds = false;

            decodeOptions.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            final Bitmap tempResponse = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // Sampling shrinks only by powers of two, so a result still larger than the target is
            // scaled to it exactly and the intermediate bitmap is recycled.
            if (tempResponse != null
                    && (tempResponse.getWidth() > desiredWidth || tempResponse.getHeight() > desiredHeight)
                    ) {
                bitmap = Bitmap.createScaledBitmap(tempResponse, desiredWidth, desiredHeight, true);
                tempResponse.recycle();
            } else {
                bitmap = tempResponse;
            }
        }

        return bitmap;
    }

    /**
     * Takes the smaller ratio so the sampled image is never smaller than the target on either
     * axis. Example: 4000x3000 down to 1000x500 gives ratios 4 and 6; the minimum is 4, so
     * inSampleSize is 4 and the decode comes out at 1000x750.
     */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        double widthRatio = (double) (width) / (double) (reqWidth);
        double heightRatio = (double) (height) / (double) (reqHeight);
        double realRatio = Math.min(widthRatio, heightRatio);

        // largest power of two not above the ratio
        float inSampleSize = 1;
        while (2 * inSampleSize <= realRatio) {
            inSampleSize *= 2;
        }

        return (int) inSampleSize;
    }

    /**
     * Returns the target along the first axis while keeping the source aspect ratio. Example, a
     * 400x100 image with 200x200 requested: the width call returns 200. The swapped height call
     * has ratio 4, and 200*4 = 800 exceeds 200, so it returns 200/4 = 50, giving 200x50. When only
     * one bound is set, that axis takes the requested value and the other scales by the ratio.
     */
    private static int calculateTargetSize(int requestedWidth, int requestedHeight, int actualWidth,
            int actualHeight) {
        int desiredWidth = 0;
        if (requestedWidth == 0 && requestedHeight == 0) {
            desiredWidth = actualWidth;
        } else if (requestedWidth == 0) {
            double ratio = (double) requestedHeight / (double) actualHeight;
            desiredWidth = (int) (actualWidth * ratio);
        } else {
            if (requestedHeight == 0) {
                desiredWidth = requestedWidth;
            } else {
                double heightResizeRatio = (double) actualHeight / (double) actualWidth;
                desiredWidth = requestedWidth;
                double scaledHeight = desiredWidth * heightResizeRatio;
                if (scaledHeight > requestedHeight) {
                    desiredWidth = (int) ((double) requestedHeight / heightResizeRatio);
                }
            }
        }
        return desiredWidth;
    }

}
