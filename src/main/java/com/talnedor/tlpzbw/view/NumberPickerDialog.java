/*
 * Shows a bottom-anchored dialog with a cyclic wheel of numbers and reports the pick through
 * OnNumberPickerListener. show() offers the digits 0 to 9 and reports the wheel position, which
 * equals the digit. showWithOptions offers a caller-supplied list and reports the number at the
 * chosen position. In both, selectedValue holds the wheel position kept current by the move
 * listener, and both the cancel button and an outside touch end in onCancelled.
 */
package com.talnedor.tlpzbw.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnedor.app.adapter.ArrayWheelAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class NumberPickerDialog {

    private Context context;
    /**
     * Holds a wheel position, not necessarily the reported number. It survives between calls on
     * the same instance, so a second show starts where the last one left off.
     */
    private int selectedValue;
    private OnNumberPickerListener listener;

    private Dialog dialog;
    private WheelView wheel;

    /**
     * Builds the picker without showing it; call setListener, then show or showWithOptions.
     */
    public NumberPickerDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the 0 to 9 wheel at once, starting at initialValue. A listener set right after this
     * still receives the result, because the buttons read the field when clicked.
     */
    public NumberPickerDialog(Context context, int initialValue) {
        this.context = context;
        this.selectedValue = initialValue;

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

        // An outside touch cancels the dialog and reaches onCancelled here. The cancel button uses
        // dismiss(), which does not run this callback, so onCancelled is reported once on either
        // path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.selectnum, null);

        wheel = (WheelView) view.findViewById(R.id.hour);
        TextView btnSave = (TextView) view.findViewById(R.id.save);
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);

        wheel.setVisibleItems(5);
        wheel.setCyclic(true);
        wheel.setItemTextSize(CommonUtils.dipToPx(context, 18.0F));

        String[] hours = createNumberOptions();

        wheel.setAdapter(new ArrayWheelAdapter<>(hours));

        wheel.addItemMoveListener(new ItemMoveListener() {
            @Override
            public void onItemMoved(PickerItem item, int fromIndex, int toIndex) {
                // Index and digit match in this wheel, so saving after a move to index 7 reports
                // 7.
                selectedValue = toIndex;
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // The dialog is dismissed before the callback runs.
                dialog.dismiss();

                if (listener != null) {
                    listener.onNumberSelected(selectedValue);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });


        wheel.setCurrentItem(selectedValue);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Same dialog as show(), but the wheel lists the given numbers and selectedValue is taken as a
     * position in that list.
     */
    public void showWithOptions(ArrayList<Integer> options) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.selectnum, null);

        wheel = (WheelView) view.findViewById(R.id.hour);
        TextView btnSave = (TextView) view.findViewById(R.id.save);
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);

        wheel.setVisibleItems(5);
        wheel.setCyclic(true);
        wheel.setItemTextSize(CommonUtils.dipToPx(context, 18.0F));

        final String[] hours = createOptions(options);
        // A start position past the end falls back to the first entry: with options 5, 10, 20 and
        // selectedValue 4, the wheel opens at 5.
        if (selectedValue >= hours.length) {
            selectedValue = 0;
        }

        wheel.setAdapter(new ArrayWheelAdapter<>(hours));

        wheel.addItemMoveListener(new ItemMoveListener() {
            @Override
            public void onItemMoved(PickerItem item, int fromIndex, int toIndex) {
                selectedValue = toIndex;
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

                if (listener != null) {
                    // The label is parsed back into an Integer, so moving to position 2 of 5, 10,
                    // 20 reports 20.
                    listener.onNumberSelected(Integer.valueOf(hours[selectedValue]));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        wheel.setCurrentItem(selectedValue);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void setListener(OnNumberPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Ten labels, with label i at index i.
     */
    private String[] createNumberOptions() {
        int hour = 10;
        String[] hours = new String[hour];

        for (int i = 0; i < hours.length; i++) {
            hours[i] = "" + i;
        }

        return hours;
    }

    /**
     * Converts each number to its decimal text in list order, so positions in the array match
     * positions in options.
     */
    private String[] createOptions(ArrayList<Integer> options) {
        String[] hours = new String[options.size()];

        for (int i = 0; i < options.size(); i++) {
            hours[i] = "" + options.get(i);
        }

        return hours;
    }


    /**
     * Each save, cancel-button press or outside touch ends in one of these two callbacks.
     */
    public interface OnNumberPickerListener {
        void onNumberSelected(int value);

        void onCancelled();
    }
}
