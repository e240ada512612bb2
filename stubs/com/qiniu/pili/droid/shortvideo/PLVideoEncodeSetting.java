// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// video encode setting (size level, fps).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {

    public enum VIDEO_ENCODING_SIZE_LEVEL {
        ENCODING_SIZE_240P, ENCODING_SIZE_360P, ENCODING_SIZE_480P, ENCODING_SIZE_544P,
        ENCODING_SIZE_720P, ENCODING_SIZE_1088P
    }

    VIDEO_ENCODING_SIZE_LEVEL sizeLevel;
    int fps;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL sizeLevel) {
        this.sizeLevel = sizeLevel;
    }

    public void setEncodingFps(int fps) {
        this.fps = fps;
    }
}
