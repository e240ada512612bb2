/*
 * A bottom-anchored dialog holding an hour wheel and a minute wheel, each fed from a string list.
 * The setters store items and starting indices, and show() builds a new dialog on each call and
 * loads them. confirm() reports to OnConfirmListener either the stored hour index (mode 0, with
 * R.id.right hidden) or both wheels' current items. Hour-wheel moves update hourIndex and then go
 * either to OnItemSelectedListener or straight to confirm(). Save confirms and dismisses, while
 * cancel or an outside tap only dismisses.
 */
package com.talnedor.tlpzbw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnedor.app.adapter.ArrayWheelAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class WheelPickerDialog {
    private OnItemSelectedListener selectListener;
    private String[] hourItems = null;
    private String[] minItems = null;
    private Context context;
    private String title;
    /**
     * 0 is single-wheel mode: show() hides R.id.right and confirm() reports hourIndex alone. Any
     * other value reports the hour and minute wheel positions.
     */
    private int mode = 0;
    private Dialog dialog;
    private WheelView hourWheel;
    private WheelView minWheel;
    /**
     * These are the starting positions applied in show(). hourIndex also follows every hour-wheel
     * move, while minIndex only changes through setMinItemsAt.
     */
    private int hourIndex;
    private int minIndex;

    public WheelPickerDialog(Context context) {
        this.context = context;
    }

    public WheelPickerDialog(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHourItemsAt(ArrayList<String> list, int index) {
        setHourItems(list);
        // An index equal to or beyond the list size is ignored and the previous index is kept; for
        // example, index 5 on a 5-item list changes nothing.
        if(index < list.size()) {
            this.hourIndex = index;
        }
    }

    public void setHourItemsAtIndex(ArrayList<String> list, int index) {
        setHourItems(list);
        if(index < list.size()) {
            this.hourIndex = index;
        }
    }

    public void setMinItemsAt(ArrayList<String> list, int index) {
        setMinItems(list);
        if(index < list.size()) {
            this.minIndex = index;
        }
    }

    public void setHourItems(ArrayList<String> list) {
        this.hourItems = list.toArray(new String[list.size()]);
    }

    public void setMinItems(ArrayList<String> list) {
        this.minItems = list.toArray(new String[list.size()]);
    }

    /**
     * Needs show() to have run, since minWheel is only assigned there. It swaps the minute adapter
     * and scrolls back to the first item without touching minIndex.
     */
    public void setMinItemsAndRefresh(ArrayList<String> list) {
        this.minItems = list.toArray(new String[list.size()]);
        if(this.minItems != null) {
            //刷新分钟
            this.minWheel.setAdapter(new ArrayWheelAdapter<String>(this.minItems));
            minWheel.setCyclic(false);
        }
        minWheel.scrollToItem(0, true);
    }

    public void show() {
        // A new Dialog and view tree are built on each call; only the stored items and indices
        // carry over between showings.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.selectdate, null);

        hourWheel = (WheelView) contentView.findViewById(R.id.hour);
        minWheel = (WheelView) contentView.findViewById(R.id.min);
        TextView ensure = (TextView) contentView.findViewById(R.id.save);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);


        if (this.title != null) {
            TextView titleTv = (TextView) contentView.findViewById(R.id.title);
            titleTv.setText(title);
        }

        if (this.mode == 0) {
            contentView.findViewById(R.id.right).setVisibility(View.GONE);
        }

        hourWheel.setVisibleItems(5);
        minWheel.setVisibleItems(5);


        hourWheel.setItemTextSize(CommonUtils.dipToPx(context, 15));
        minWheel.setItemTextSize(CommonUtils.dipToPx(context, 15));

        // A wheel gets an adapter only if its items were set, and that adapter is non-cyclic.
        if (this.hourItems != null) {
            //刷新小时
            hourWheel.setAdapter(new ArrayWheelAdapter<String>(hourItems));
            hourWheel.setCyclic(false);
        }

        if (this.minItems != null) {
            //刷新分钟
            minWheel.setAdapter(new ArrayWheelAdapter<String>(minItems));
            minWheel.setCyclic(false);
        }

        // Every hour-wheel move stores its index. With no item listener it also confirms at once,
        // so confirm listeners see every step, not just save.
        hourWheel.addItemMoveListener(new ItemMoveListener() {
            @Override
            public void onItemMoved(PickerItem item, int position, int index) {
                hourIndex = index;
                if(selectListener != null) {
                    selectListener.onItemSelected(item, position, index);
                } else {
                    confirm();
                }
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Save confirms and then dismisses, while cancel below dismisses without
                // confirming.
                confirm();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        // Positions are set after the adapters so that the stored indices refer to the loaded
        // items.
        hourWheel.setCurrentItem(hourIndex);
        minWheel.setCurrentItem(minIndex);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Mode 0 reports the stored hourIndex, which can be set without any wheel. Other modes read
     * both wheels' current items, so they need show() to have run. Nothing happens when no confirm
     * listener is set.
     */
    public void confirm() {
        if (confirmListener != null) {
            if (mode == 0) {
                confirmListener.onConfirm(hourIndex);
            } else {
                confirmListener.onConfirmTime(hourWheel.getCurrentItem(), minWheel.getCurrentItem());
            }
        }
    }

    private OnConfirmListener confirmListener;

    public void setOnConfirmListener(
            OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(PickerItem pickerItem, int position, int index);
    }

    /**
     * onConfirm receives the hour index in mode 0; otherwise onConfirmTime receives the hour and
     * minute wheel positions.
     */
    public interface OnConfirmListener {
        public void onConfirm(int value);

        public void onConfirmTime(int h, int m);
    }
}
