// Stand-in for PLDroid ShortVideo (com.qiniu.pili.droid.shortvideo, vendor jar not served here): the
// camera setting (facing, preview size level, preview ratio). No camera is reachable here, so
// hasCameraFacing(facing) says no facing is available.
package com.qiniu.pili.droid.shortvideo;

public class PLCameraSetting {

    public enum CAMERA_FACING_ID {
        CAMERA_FACING_3RD, CAMERA_FACING_FRONT, CAMERA_FACING_BACK
    }

    public enum CAMERA_PREVIEW_SIZE_RATIO {
        RATIO_4_3, RATIO_16_9
    }

    public enum CAMERA_PREVIEW_SIZE_LEVEL {
        PREVIEW_SIZE_240P, PREVIEW_SIZE_480P, PREVIEW_SIZE_720P, PREVIEW_SIZE_1080P
    }

    CAMERA_FACING_ID facing;
    CAMERA_PREVIEW_SIZE_LEVEL sizeLevel;
    CAMERA_PREVIEW_SIZE_RATIO ratio;

    public static boolean hasCameraFacing(CAMERA_FACING_ID facing) {
        return false;
    }

    public void setCameraId(CAMERA_FACING_ID facing) {
        this.facing = facing;
    }

    public void setCameraPreviewSizeLevel(CAMERA_PREVIEW_SIZE_LEVEL sizeLevel) {
        this.sizeLevel = sizeLevel;
    }

    public void setCameraPreviewSizeRatio(CAMERA_PREVIEW_SIZE_RATIO ratio) {
        this.ratio = ratio;
    }
}
