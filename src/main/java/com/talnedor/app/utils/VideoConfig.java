package com.talnedor.app.utils;

import com.qiniu.pili.droid.shortvideo.e_2;
import com.qiniu.pili.droid.shortvideo.o;

/**
 * 短视频拍摄的可选配置，页面按下标取用。
 */
public class VideoConfig {

    /**
     * 录制速度倍数；1.0 时最长录 10 秒，至少录 3 秒。
     */
    public static final double[] DURATION_CONFIGS = {0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 4.0};

    public static final int[] FPS_CONFIGS = {15, 24, 30, 60};

    public static final e_2.c_2[] PREVIEW_SIZE_CONFIGS = {
            e_2.c_2.PREVIEW_SIZE_240P,
            e_2.c_2.PREVIEW_SIZE_480P,
            e_2.c_2.PREVIEW_SIZE_720P,
            e_2.c_2.PREVIEW_SIZE_1080P
    };

    public static final e_2.b_2[] PREVIEW_FORMAT_CONFIGS = {
            e_2.b_2.RATIO_4_3,
            e_2.b_2.RATIO_16_9,
            e_2.b_2.RATIO_4_3,
            e_2.b_2.RATIO_16_9
    };

    /**
     * 按预览尺寸（240P/480P/720P/1080P）各一对 4:3、16:9 的编码尺寸：下标 = 尺寸序号 × 2 + 比例序号。
     */
    public static final o.b_2[] ENCODING_CONFIGS = {
            o.b_2.ENCODING_SIZE_240P, o.b_2.ENCODING_SIZE_240P,
            o.b_2.ENCODING_SIZE_480P, o.b_2.ENCODING_SIZE_544P,
            o.b_2.ENCODING_SIZE_720P, o.b_2.ENCODING_SIZE_720P,
            o.b_2.ENCODING_SIZE_1088P, o.b_2.ENCODING_SIZE_1088P
    };
}
