// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here, shortened
// names as the app calls them): the camera setting (facing, preview size level, preview ratio).
// No camera is reachable here, so b(facing) says no facing is available.
package com.qiniu.pili.droid.shortvideo;

public class e_2 {

    public enum a_2 {
        CAMERA_FACING_3RD, CAMERA_FACING_FRONT, CAMERA_FACING_BACK
    }

    public enum b_2 {
        RATIO_4_3, RATIO_16_9
    }

    public enum c_2 {
        PREVIEW_SIZE_240P, PREVIEW_SIZE_480P, PREVIEW_SIZE_720P, PREVIEW_SIZE_1080P
    }

    a_2 facing;
    c_2 sizeLevel;
    b_2 ratio;

    public static boolean b(a_2 facing) {
        return false;
    }

    public void a(a_2 facing) {
        this.facing = facing;
    }

    public void a(c_2 sizeLevel) {
        this.sizeLevel = sizeLevel;
    }

    public void a(b_2 ratio) {
        this.ratio = ratio;
    }
}
