// Stand-in for the Tiny image compressor (renamed to com.imaging.compress): on a worker thread it
// reads a Bitmap, a file path or an http(s) address, scales the picture down to at most
// CompressOptions.maxPixels pixels, re-encodes it as JPEG at CompressOptions.quality, and hands the
// result to the callback on the main thread.
package com.imaging.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.imaging.compress.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageCompressor {
    private static final ImageCompressor INSTANCE = new ImageCompressor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageCompressor getInstance() {
        return INSTANCE;
    }

    public static class CompressOptions {
        public int maxPixels = 1280 * 1280;
        public int quality = 76;
    }

    public Source source(Bitmap bitmap) {
        return new Source(bitmap, null);
    }

    public Source source(String pathOrUrl) {
        return new Source(null, pathOrUrl);
    }

    public class Source {
        private final Bitmap bitmap;
        private final String path;

        Source(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }

        public BitmapEngine asBitmap() {
            return new BitmapEngine(this);
        }

        Bitmap read() throws Exception {
            if (bitmap != null || path == null) {
                return bitmap;
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                InputStream in = new URL(path).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            return BitmapFactory.decodeFile(path);
        }
    }

    public class BitmapEngine {
        private final Source source;
        private CompressOptions options = new CompressOptions();

        BitmapEngine(Source source) {
            this.source = source;
        }

        public BitmapEngine withOptions(CompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final BitmapCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    try {
                        result = compress(source.read());
                    } catch (Exception e) {
                        result = null;
                    }
                    final Bitmap bitmap = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompressed(bitmap != null, bitmap);
                        }
                    });
                }
            }, "image-compressor").start();
        }

        private Bitmap compress(Bitmap in) {
            if (in == null) {
                return null;
            }
            long pixels = (long) in.getWidth() * in.getHeight();
            Bitmap scaled = in;
            if (pixels > options.maxPixels) {
                double ratio = Math.sqrt(options.maxPixels / (double) pixels);
                scaled = Bitmap.createScaledBitmap(in, Math.max(1, (int) (in.getWidth() * ratio)),
                        Math.max(1, (int) (in.getHeight() * ratio)), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            byte[] jpeg = out.toByteArray();
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            return decoded != null ? decoded : scaled;
        }
    }
}
