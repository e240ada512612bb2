/*
 * Shows a countdown as hour, minute and second boxes inflated from a layout, driven by a
 * CountDownTimer subclass that ticks once a second. createView must run first, because it looks up
 * every view that startCountDown, the tick handler and setDotColor then use without null checks.
 * startCountDown cancels any running timer and starts a new one. Each tick splits the rounded-up
 * remaining seconds into two-digit fields. At zero the digit row is hidden, the hint is shown and
 * the optional finish listener is called. The color and scale setters restyle the three boxes and
 * take effect only once createView has filled the fields.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.ThemeUtils;

/**
 * 功能：倒计时业务实现
 */
public class CountDownView {

  /**
   * Supplies the layout inflater and the context used to tint the dot bitmap.
   */
  Activity activity;
  //倒数，秒表
  private CountDownTicker timer;
  //剩余多少秒
  private long remainingSeconds;

  //时、分、秒控件
  CountDownText hourText;
  CountDownText minuteText;
  CountDownText secondText;
  //时分秒之间的分隔点
  ImageView hourDot;
  ImageView minuteDot;

  //需要隐藏的提示
  private TextView hintView;

  //已结束字样
  private TextView stateText;

  //控件的缩放比例
  private int scaleFactor = 0;

  //开关，是否显示结束字样
  private boolean showStateText = false;

  //需要隐藏的时，分，秒三个控件
  private LinearLayout countLayout;

  //倒计时完成的回调接口
  public interface OnCountDownFinishListener {
    void onFinish();
  }

  private OnCountDownFinishListener finishListener;

  public CountDownView(Activity activity) {
    this.activity = activity;
  }

  /**
   * 加载时分秒布局
   */
  public View createView() {
    View view = activity.getLayoutInflater().inflate(R.layout.layout_countdown, null);
    this.hourText = (CountDownText) view.findViewById(R.id.timeHour);
    this.minuteText = (CountDownText) view.findViewById(R.id.timeMinute);
    this.secondText = (CountDownText) view.findViewById(R.id.timeSecond);
    this.hourDot = (ImageView) view.findViewById(R.id.hourDot);
    this.minuteDot = (ImageView) view.findViewById(R.id.minuteDot);
    this.hintView = (TextView) view.findViewById(R.id.hint);
    this.stateText = (TextView) view.findViewById(R.id.tv_timeState);
    this.countLayout = (LinearLayout) view.findViewById(R.id.countLayout);
    return view;
  }

  /**
   * 转小时
   */
  private int toHours(long seconds) {
    // Whole hours only; 3725 seconds gives 1.
    return (int) seconds / 3600;
  }

  /**
   * 得到分
   */
  public int getMinutesOfHour(long seconds) {
    // Removes the whole hours and divides what is left by 60; 3725 gives (3725 - 3600) / 60 = 2.
    int minutes = (int) (seconds - toHours(seconds) * 3600) / 60;
    return minutes;
  }

  /**
   * 设置缩放比例
   */
  public void setScale(int scale) {
    scaleFactor = scale;
    // Before createView the text views are null, so the value is only stored and nothing is
    // resized. Example: scale 40 makes each box 60 by 60 px with 40 px text.
    if (this.scaleFactor > 0 && hourText != null && minuteText != null && secondText != null) {
      resizeView((int) (scaleFactor * 1.5), (int) (scaleFactor * 1.5), hourText);
      resizeView((int) (scaleFactor * 1.5), (int) (scaleFactor * 1.5), minuteText);
      resizeView((int) (scaleFactor * 1.5), (int) (scaleFactor * 1.5), secondText);
      hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
      minuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
      secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
    }
  }

  private void resizeView(int width, int height, TextView targetView) {
    // The cast requires each text view to sit directly in a LinearLayout; any other parent throws
    // ClassCastException.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getLayoutParams();
    params.height = height;
    params.width = width;
    targetView.setLayoutParams(params);
  }

  /**
   * 设置时间中间的分割点颜色
   */
  public void setDotColor(int color) {
    // One tinted bitmap is shared by both dots, and a null result leaves the current images in
    // place. hourDot has no null check, so createView must come first.
    Bitmap dot = ThemeUtils.createTintedBitmapFromResource(activity, R.drawable.time_dot, color);
    if (dot != null) {
      hourDot.setImageBitmap(dot);
      minuteDot.setImageBitmap(dot);
    }
  }

  /**
   * 设置时分秒边框颜色
   */
  public void setBorderColor(int borderColor) {
    if (hourText != null) {
      this.hourText.setBorderColor(borderColor);
    }
    if (minuteText != null) {
      this.minuteText.setBorderColor(borderColor);
    }
    if (secondText != null) {
      this.secondText.setBorderColor(borderColor);
    }
  }
  public void setBackgroundColor(int color) {
    if (hourText != null) {
      this.hourText.setBGBackgroundColor(color);
    }
    if (minuteText != null) {
      this.minuteText.setBGBackgroundColor(color);
    }
    if (secondText != null) {
      this.secondText.setBGBackgroundColor(color);
    }
  }
  public void setTextColor(int color){
    if(this.hourText != null){
      this.hourText.setTextColor(color);
    }
    if(this.minuteText != null){
      this.minuteText.setTextColor(color);
    }
    if(this.secondText != null){
      this.secondText.setTextColor(color);
    }
  }
  public int getSecondsOfMinute(long seconds) {
    // The seconds left after hours and minutes; 3725 gives 3725 - 3600 - 120 = 5, so the display
    // reads 01:02:05.
    long rest = seconds - toHours(seconds) * 3600 - getMinutesOfHour(seconds) * 60;
    return (int) rest;
  }

  public String formatTwoDigits(int restPart) {
    // Single digits are padded, so 5 becomes "05"; 100 or more, such as 100 hours, keeps all its
    // digits.
    if (restPart < 10) {
      return "0" + restPart;
    }
    return restPart + "";
  }

  //倒计时计数
  class CountDownTicker extends CountDownTimer {
    public CountDownTicker(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      // Runs when the timer reaches its end and applies the same visibility steps as the zero
      // branch of onTick.
      countLayout.setVisibility(View.GONE);
      hintView.setVisibility(View.VISIBLE);
      if (showStateText) {
        stateText.setVisibility(View.VISIBLE);
        stateText.setText("已结束");
      } else {
        stateText.setVisibility(View.GONE);
      }
      if (finishListener != null) {
        finishListener.onFinish();
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // The remaining time is read from millisUntilFinished, rounded up to whole seconds.
      remainingSeconds = (millisUntilFinished + 999) / 1000;
      // Because of the rounding up, 59001 ms left reads as 60 s and shows 00:01:00. This branch is
      // taken only when no milliseconds remain.
      if (remainingSeconds <= 0) {
        countLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        if (showStateText) {
          stateText.setVisibility(View.VISIBLE);
          stateText.setText("已结束");
        } else {
          stateText.setVisibility(View.GONE);
        }
        if (finishListener != null) {
          finishListener.onFinish();
        }
      } else {
        int hours = toHours(remainingSeconds);
        int minutes = getMinutesOfHour(remainingSeconds);
        int seconds = getSecondsOfMinute(remainingSeconds);
        hourText.setText(formatTwoDigits(hours));
        minuteText.setText(formatTwoDigits(minutes));
        secondText.setText(formatTwoDigits(seconds));
        if (showStateText) {
          stateText.setVisibility(View.VISIBLE);
          stateText.setText("后结束");
        } else {
          stateText.setVisibility(View.GONE);
        }
      }
    }

  }

  /**
   * 开始倒计时
   * @param remainingSeconds 剩余时间
   */
  public void startCountDown(long remainingSeconds) {
    // The field is stored even when no timer is started.
    this.remainingSeconds = remainingSeconds;
    // Cancelling the old timer stops it from writing into the same views alongside the new one.
    if (timer != null) {
      timer.cancel(); //重新倒计时
    }
    // Zero or negative input shows the hint at once. It does not touch the state text or call the
    // finish listener.
    if (remainingSeconds <= 0) { //倒计时已结束
      hintView.setVisibility(View.VISIBLE);
      countLayout.setVisibility(View.GONE);
    } else {
      hintView.setVisibility(View.GONE);
      countLayout.setVisibility(View.VISIBLE);
      // Converts the total to milliseconds and ticks every 1000 ms; 90 seconds becomes 90000 ms.
      timer = new CountDownTicker(remainingSeconds * 1000, 1000);
      timer.start();
    }
  }

  /**
   * 设置倒计时完成的回调
   */
  public void setOnFinishListener(OnCountDownFinishListener listener) {
    // Called from onFinish and from the zero branch of onTick; null turns the callback off.
    this.finishListener = listener;
  }
}
