package com.talnedor.app.utils;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * 短视频拍摄的可选配置，页面按下标取用。
 */
public class VideoConfig {

    /**
     * 录制速度倍数；1.0 时最长录 10 秒，至少录 3 秒。
     */
    public static final double[] DURATION_CONFIGS = {0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 4.0};

    public static final int[] FPS_CONFIGS = {15, 24, 30, 60};

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_CONFIGS = {
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_240P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_480P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_720P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_1080P
    };

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_FORMAT_CONFIGS = {
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9
    };

    /**
     * 按预览尺寸（240P/480P/720P/1080P）各一对 4:3、16:9 的编码尺寸：下标 = 尺寸序号 × 2 + 比例序号。
     */
    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODING_CONFIGS = {
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_240P, PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_240P,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_480P, PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_544P,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_720P, PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_720P,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_1088P, PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.ENCODING_SIZE_1088P
    };
}
