/*
 * Round countdown text for the splash screen that counts down from 3 seconds using a Handler and
 * tells a listener when the count reaches zero. Each handled message decrements remainingSeconds,
 * updates the text and posts the next message one interval later, until the count reaches
 * minValue.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;

/**
 * 开屏界面倒数读秒
 */
public class CountDownForSplash extends TextView {

    private final int minValue = 0;
    private final int intervalMillis = 1000;  // 倒数间隔
    private int remainingSeconds = 3; // 总共三秒倒数

    OnCountDownListener listener;

    public CountDownForSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.circle_for_splash);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(13);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * The Handler binds to the looper of the thread that constructs the view, so setText runs on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            remainingSeconds--;
            // The listener is told once and no further message is posted, and 0 is never shown;
            // starting from 3, the text shows 2, then 1, then the count finishes.
            if (remainingSeconds <= minValue) {
                if (listener != null) {
                    listener.onCountDownFinished();  // 倒计时完成
                }
                return;
            }
            updateText();
            handler.sendEmptyMessageDelayed(0, intervalMillis);
        }
    };

    private void updateText() {
        // For example, 2 gives "2S" with "跳过" on the line below.
        setText(remainingSeconds + "S\n跳过");
    }

    public interface OnCountDownListener {
        void onCountDownFinished();
    }
}
