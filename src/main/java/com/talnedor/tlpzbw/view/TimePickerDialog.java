/*
 * Builds and shows a full-width dialog at the bottom with two cyclic wheels, hours 00–23 and
 * minutes 00–59. Wheel moves update the hour and minute fields. Save dismisses the dialog and
 * reports both values with an "HH:mm" string. The constructor shows the dialog itself, so the
 * listener is set afterwards but before Save is tapped.
 */
package com.talnedor.tlpzbw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.ArrayWheelAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 功能：时间选择对话框
 */
public class TimePickerDialog {

  private Dialog dialog;
  private WheelView hourWheel;
  private WheelView minuteWheel;
  private Context context;
  /**
   * The current selection, seeded by the constructor and updated by the wheel listeners.
   */
  private int hour;
  private int minute;

  public interface OnTimeSelectedListener {
    public void onTimeSelected(int hour, int minute, String time);
  }

  private OnTimeSelectedListener listener;

  public TimePickerDialog(Context context, int hour, int min) {
    this.context = context;
    this.hour = hour;
    this.minute = min;
    // The dialog is already visible when the constructor returns.
    show();
  }

  public void show() {
    dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    // 修改dialog的出现位置
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    lp.x = 0;
    lp.y = 0;
    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    // The dim amount only takes effect once FLAG_DIM_BEHIND is added below.
    lp.dimAmount = 0.5f;
    dialog.getWindow().setAttributes(lp);
    // 填充对话框的布局
    final LayoutInflater factory = LayoutInflater.from(context);
    View view = factory.inflate(R.layout.selecttime, null);
    // 初始化控件
    hourWheel = (WheelView) view.findViewById(R.id.hour);
    minuteWheel = (WheelView) view.findViewById(R.id.min);
    TextView saveBtn = (TextView) view.findViewById(R.id.save);
    TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
    hourWheel.setVisibleItems(5);
    minuteWheel.setVisibleItems(5);
    hourWheel.setCyclic(true);
    minuteWheel.setCyclic(true);
    hourWheel.setItemTextSize(CommonUtils.dipToPx(context,18));
    minuteWheel.setItemTextSize(CommonUtils.dipToPx(context,18));
    String hours[] = createHourItems();
    String minutes[] = createMinuteItems();
    hourWheel.setAdapter(new ArrayWheelAdapter<String>(hours));
    minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutes));
    // 设置监听
    hourWheel.addItemMoveListener(new ItemMoveListener() {
      @Override
      public void onItemMoved(PickerItem wheel, int oldValue, int newValue) {
        // newValue is the item index, which equals the hour because the items run 00 to 23 in
        // order.
        hour = newValue;
      }
    });
    minuteWheel.addItemMoveListener(new ItemMoveListener() {
      @Override
      public void onItemMoved(PickerItem wheel, int oldValue, int newValue) {
        minute = newValue;
      }
    });
    saveBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The dialog is dismissed before the callback runs; with no listener, Save just closes it.
        dialog.dismiss();
        if (listener != null)
          listener.onTimeSelected(hour, minute, formatTime());
      }
    });

    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dialog.dismiss();
      }
    });

    // The index equals the value, so the wheel opens on the given hour and minute.
    hourWheel.setCurrentItem(hour);
    minuteWheel.setCurrentItem(minute);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut); //设置窗口弹出动画
    dialog.show(); // 显示对话框
    VdsAgent.showDialog(dialog);
  }

  public void setOnTimeSelectedListener(OnTimeSelectedListener l) {
    listener = l;
  }

  private String[] createHourItems() {
    StringBuilder sb = new StringBuilder();
    // Appends "00," to "22," and then "23", so splitting on commas yields 24 items.
    for (int i = 0; i < 23; ++i) {
      sb.append(String.format("%02d", i) + ",");
    }
    sb.append("23");
    return sb.toString().split(",");
  }

  private String[] createMinuteItems() {
    StringBuilder sb = new StringBuilder();
    // Same pattern as the hours, giving 60 items from "00" to "59".
    for (int i = 0; i < 59; ++i) {
      sb.append(String.format("%02d", i) + ",");
    }
    sb.append("59");
    return sb.toString().split(",");
  }

  private String formatTime() {
    // Hour 7 and minute 5 give "07:05".
    return String.format("%02d:%02d", hour, minute);
  }

}
