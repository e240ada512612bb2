// Stand-in for the Tiny image compressor's BitmapCallback (renamed to com.imaging.compress): receives the compressed bitmap.
package com.imaging.compress.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onCompressed(boolean isSuccess, Bitmap bitmap);
}
