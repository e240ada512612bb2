/*
 * Shows a bottom-anchored dialog with one cyclic wheel of six fixed labels and hands the chosen
 * label to an OnEmotionSelectedListener. The constructor calls show() at once. The wheel's move
 * listener keeps selectedIndex current, and the save button reads the label at that index.
 */
package com.talnedor.tlpzbw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnedor.app.adapter.ArrayWheelAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EmotionPickerDialog {

    private Context context;
    private OnEmotionSelectedListener listener;

    private Dialog dialog;
    private AddressWheelView wheel;

    /**
     * Index of the label that save reports; show() sets it from initialValue, and every wheel move
     * then updates it.
     */
    int selectedIndex = 0;
    String initialValue;

    public interface OnEmotionSelectedListener {
        void onSelected(String status);
    }

    /**
     * Showing happens inside the constructor, so the listener and initialValue have to be passed
     * in here rather than set later.
     */
    public EmotionPickerDialog(Context context, String initialValue, OnEmotionSelectedListener listener) {
        this.listener = listener;
        this.context = context;
        this.initialValue = initialValue;

        show();
    }

    public void show() {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);

        View view = LayoutInflater.from(context).inflate(R.layout.selectemotion, null);

        wheel = (AddressWheelView) view.findViewById(R.id.wheel);
        TextView btnSave = (TextView) view.findViewById(R.id.save);
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);

        wheel.setVisibleItems(5);
        wheel.setCyclic(true);
        wheel.setItemTextSize(CommonUtils.dipToPx(context, 18.0F));

        // One fresh array from getStatusOptions backs both the adapter and the save lookup, so the
        // saved label is exactly the wheel's text at selectedIndex.
        final String[] statusOptions = getStatusOptions();
        wheel.setAdapter(new ArrayWheelAdapter<String>(statusOptions));

        wheel.addItemMoveListener(new ItemMoveListener() {
            @Override
            public void onItemMoved(PickerItem item, int fromIndex, int toIndex) {
                selectedIndex = toIndex;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (listener != null) {
                    // The listener receives the label string itself, not its index, and runs
                    // before the dialog is dismissed.
                    listener.onSelected(statusOptions[selectedIndex]);
                }

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        // With a non-empty initialValue, every label is compared against it. A match sets the
        // start index; no match leaves the index at 0, the first label. If initialValue equals the
        // fourth label, the wheel opens at index 3.
        if (StringUtils.isNotEmpty(initialValue)) {
            for (int i = 0; i < statusOptions.length; i++) {
                if (statusOptions[i].equals(initialValue)) {
                    selectedIndex = i;
                }
            }
        }

        wheel.setCurrentItem(selectedIndex);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Builds a new six-entry array on every call.
     */
    private String[] getStatusOptions() {
        String[] statusOptions = new String[]{"单身", "交往中", "订婚", "已婚", "离婚", "比较复杂"};
        return statusOptions;
    }
}
