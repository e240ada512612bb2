/*
 * Shows a fixed prompt on a TextView and, when handleClick runs, calls the given listener and
 * starts a 30 second countdown whose ticks replace the text with the seconds left. Two click flags
 * are kept together: the field guards handleClick and the view's own clickable state guards normal
 * clicks. The countdown clears both, and onFinish or showResendText restores both along with the
 * resend text.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountTextView extends TextView {
	boolean clickable = true;
	private String idleText = "获取验证码";
    private String resendText = "重新获取";
	private int totalSeconds = 30;
    private int remainingSeconds;
    private ClickListener clickListener;
    CountdownTimer countdownTimer;

    public interface ClickListener {
        void onClick();
    }

    public CountTextView(Context context) {
		super(context);
		showIdleText();
	}

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showIdleText();
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showIdleText();
    }
    
    private void showIdleText() {
        setText(idleText);
    }

    public void handleClick(ClickListener listener) {
        // A null listener does nothing, and so does a countdown that has already ticked (clickable
        // false), so a second tap cannot restart a running timer.
        if (!clickable || listener == null) return;

        listener.onClick();
        startCountdown();
    }

    public void setOnListener(ClickListener listener) {
        if (listener != null) clickListener = listener;
    }

    // 开始倒计时
    private void startCountdown() {
        remainingSeconds = totalSeconds;

        // Cancelling any earlier timer keeps two timers from writing the text at the same time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // 30 s total in 1 s steps; each tick shows the time left rounded up to whole seconds, so
        // the first text shown is 30s.
        countdownTimer = new CountdownTimer(totalSeconds * 1000, 1000);
        countdownTimer.start();
        // Only the view's clickable state is cleared here; the field is cleared on the first tick.
        setClickable(false);
    }

    // 显示重新获取
    public void showResendText() {
        // Cancelling stops onFinish from running later, so this method can end a countdown early
        // while restoring both flags itself.
        setText(resendText);
        if (countdownTimer != null) {
        	countdownTimer.cancel();
        }
        clickable = true;
        setClickable(true);
    }

   class CountdownTimer extends CountDownTimer {

		public CountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Adding 999 before dividing rounds up, e.g. 1200 ms left gives 2 and 200 ms gives 1,
			// so any positive remainder shows at least 1s.
			remainingSeconds = (int) ((millisUntilFinished + 999) / 1000);
            setText(remainingSeconds + "s后重试");
            clickable = false;
		}

		@Override
		public void onFinish() {
			setText(resendText);
            clickable = true;
            setClickable(true);
		}
    }
}
