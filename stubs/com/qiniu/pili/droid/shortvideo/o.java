// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the video encode setting (size level, fps).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class o {

    public enum b_2 {
        ENCODING_SIZE_240P, ENCODING_SIZE_360P, ENCODING_SIZE_480P, ENCODING_SIZE_544P,
        ENCODING_SIZE_720P, ENCODING_SIZE_1088P
    }

    b_2 sizeLevel;
    int fps;

    public o(Context context) {
    }

    public void a(b_2 sizeLevel) {
        this.sizeLevel = sizeLevel;
    }

    public void b(int fps) {
        this.fps = fps;
    }
}
