/*
 * Resend label that counts down 30 seconds after startCountDown and shows the resend text again
 * when the timer finishes or is cancelled. The view is unclickable while the timer runs. The timer
 * field doubles as the running flag, and both onFinish and cancelCountDown clear it.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;

/**
 * 倒计时VIEW
 */
public class CountDownViewForCode extends TextView {

    private final String resendText = "重新发送";
    private final String tag = "CountDownViewForCode";
    private ResendTimer timer;

    public CountDownViewForCode(Context context) {
        super(context);
        initView();
    }

    public CountDownViewForCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setTextSize(16f);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.yellow_gold));
        setText(resendText);
    }

    public void startCountDown() {
        // While a timer is running, repeat calls do nothing, so taps cannot restart the count.
        if (timer == null) {
            Log.e(tag, "start: null");
            setClickable(false);
            // 30000 ms in total, ticking every 990 ms.
            timer = new ResendTimer(30 * 1000, 990);
            timer.start();
        }
    }

    public void cancelCountDown() {
        if (timer != null) {
            // CountDownTimer.cancel stops onFinish from running, so this method restores the label
            // itself.
            timer.cancel();
        }

        setTextColor(getResources().getColor(R.color.yellow_gold));
        setText(resendText);
        postInvalidate();

        // Cleared so that a later startCountDown can create a new timer.
        timer = null;
        setClickable(true);
    }

    class ResendTimer extends CountDownTimer {

        /**
         * @param millisInFuture 总时间millis
         * @param countDownInterval 倒数间隔millis
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(tag, "onTick: " + millisUntilFinished);
            setTextColor(getResources().getColor(R.color.white_al_50));
            // The added 15 ms keeps the shown second from dropping early: a tick at 29990 ms shows
            // 30005 / 1000 = 30s rather than 29s.
            setText(((millisUntilFinished + 15L) / 1000L) + "s" + resendText);
        }

        @Override
        public void onFinish() {
            setTextColor(getResources().getColor(R.color.yellow_gold));
            setText(resendText);
            postInvalidate();

            // Same reset as in cancelCountDown, which lets startCountDown run again.
            timer = null;
            setClickable(true);
            Log.e(tag, "onFinish: ");
        }
    }
}
