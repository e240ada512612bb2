/*
 * Decodes local image files on a two-thread pool, shrinking them toward a maximum width and
 * height, and keeps the results in an LruCache budgeted at one eighth of the heap limit. display
 * answers a cache hit at once. On a miss it shows the empty_photo drawable and queues a decode
 * whose bitmap is cached and posted back through a Handler to the thread that built the loader.
 * Both paths set the image only while the view's tag still equals the path, so a view reused for
 * another path keeps its newer content.
 */
package com.talnedor.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.talnedor.tlpzbw.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bmp);
    }

    private ExecutorService executor;
    private Handler handler;
    private LruCache<String, Bitmap> cache;
    private int maxWidth;
    private int maxHeight;

    /**
     * 用于加载指定宽高的本地图片
     */
    public ImageLoader(int width, int height) {
        // Two fixed threads over an unbounded queue; core threads may time out after 60 idle
        // seconds, so an idle loader holds no threads.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        // Bound to the constructing thread's Looper, so the loader must be built on a thread that
        // has one, normally the main thread.
        handler = new Handler();
        this.maxWidth = width;
        this.maxHeight = height;
        // sizeOf reports bytes, so this limit is in bytes too.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    private Bitmap loadBitmap(final int sampleSize, final String path, final BitmapCallback callback) {
        // A hit returns the bitmap synchronously, and the callback is then never called.
        if (cache.get(path) != null) {
            return cache.get(path);
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // Unreadable or missing files leave the placeholder in place, because no
                    // callback is posted.
                    if (width == 0 || height == 0) {
                        return;
                    }

                    options.inSampleSize = sampleSize;
                    // Scales by the longer side with integer division: 4000x3000 with maxWidth
                    // 1000 and sampleSize 1 gives 4, while a 1500-wide image gives 1.
                    if (width > height) {
                        if (width > maxWidth) {
                            options.inSampleSize = options.inSampleSize * (width / maxWidth);
                        }
                    } else {
                        if (height > maxHeight) {
                            options.inSampleSize = options.inSampleSize * (height / maxHeight);
                        }
                    }

                    options.inJustDecodeBounds = false;
                    final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    cache.put(path, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(bitmap);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return null;
    }

    public void display(int sampleSize, final String path, final ImageView imageView) {
         if(StringUtils.isEmpty(path)) return;
        Bitmap tempBitmap = loadBitmap(sampleSize, path, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                 if(imageView == null) return;
                if (imageView.getTag().equals(path)) {
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    } else {
                        imageView.setImageResource(R.drawable.empty_photo);
                    }
                }
            }
        });

        if (tempBitmap != null) {
            if (imageView.getTag().equals(path)) {
                imageView.setImageBitmap(tempBitmap);
            }
        } else {
            imageView.setImageResource(R.drawable.empty_photo);
        }
    }
}
