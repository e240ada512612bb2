/*
 * Memory cache of decoded bitmaps for Volley's ImageLoader, keyed by string and sized in
 * kilobytes.
 */
package com.talnedor.app.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
        ImageLoader.ImageCache {

    private final String tag = getClass().getSimpleName();

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Cost is in KB, so maxSize is a KB budget too; a 100x100 ARGB_8888 bitmap has 400 row
        // bytes and costs 40000/1024 = 39.
        return (value.getRowBytes() * value.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = get(url);
        if (bitmap == null) {
            Log.v(tag, url + "    ( ▼-▼ )");
        } else {
            Log.v(tag, url + "    (●'◡'●)");
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // An existing entry for the key is kept and the new bitmap dropped; the lookup also logs
        // and refreshes that entry's recency.
        Bitmap b = getBitmap(url);
        if (null == b)
            put(url, bitmap);
    }

}
