package com.talnedor.app.utils;

import android.os.Environment;

/**
 * Where recorded short videos are kept.
 */
public class StoragePaths {
    public static final String shortVideoDir = Environment.getExternalStorageDirectory() + "/tlpzbw/video";
    public static final String recordPath = shortVideoDir + "/record.mp4";
}
