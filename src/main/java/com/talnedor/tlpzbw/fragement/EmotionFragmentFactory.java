package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;

/**
 * 表情面板 fragment 的工厂：按表情类型建一个 EmotiomComplateFragment（类型放在参数 "EMOTION_MAP_TYPE"）。
 */
public class EmotionFragmentFactory {
    private static EmotionFragmentFactory instance;

    public static EmotionFragmentFactory getInstance() {
        if (instance == null) {
            instance = new EmotionFragmentFactory();
        }
        return instance;
    }

    public BaseEmojiFragment getFragment(int emotionType) {
        EmotiomComplateFragment fragment = new EmotiomComplateFragment();
        Bundle args = new Bundle();
        args.putInt("EMOTION_MAP_TYPE", emotionType);
        fragment.setArguments(args);
        return fragment;
    }
}
