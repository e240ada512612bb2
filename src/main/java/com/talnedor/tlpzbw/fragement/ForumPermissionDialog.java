/*
 * Bottom dialog where the user picks one of three permission options, each a row with its own
 * check image. initViews finds the views, reads the starting choice from the arguments, marks it,
 * then wires the listeners; highlightSelected and the listeners both use the image fields, so the
 * lookups must come first. The choice lives in permissionType (0, 1 or 2), which onOptionClicked
 * sets and resetSelection clears. Tapping a row, the close icon or Back dismisses the dialog.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ForumPermissionDialog extends BottomDialog {

    private ImageView ivClose, ivOtherPay, ivSecret, ivFree;
    private View rlOtherPay, rlSecret, rlFree;
    /**
     * Current choice as onOptionClicked stores it: 0 for the other-pay row, 1 for secret, 2 for
     * free. It is 0 when nothing sets it.
     */
    private int permissionType;

    @Override
    public void initViews(View convertView) {
        ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
        ivOtherPay = (ImageView) convertView.findViewById(R.id.iv_otherpay);
        ivSecret = (ImageView) convertView.findViewById(R.id.iv_secret);
        ivFree = (ImageView) convertView.findViewById(R.id.iv_free);
        rlOtherPay = convertView.findViewById(R.id.rl_other_pay);
        rlSecret = convertView.findViewById(R.id.rl_secret);
        rlFree = convertView.findViewById(R.id.rl_free);

        readArguments();
        highlightSelected();
        bindListeners();
    }

    /**
     * Without an arguments bundle the field keeps its value. Bundle.getInt returns 0 for a missing
     * key, so a bundle without permissionType also starts at 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            permissionType = args.getInt("permissionType");
        }
    }

    /**
     * Turns the stored number into a call on the matching image, so the image and the field are
     * set by one code path. A value outside 0 to 2 matches no case and leaves the images as the
     * layout defines them.
     */
    private void highlightSelected() {
        switch (permissionType) {
            case 1:
                onOptionClicked(ivSecret);
                break;
            case 0:
                onOptionClicked(ivOtherPay);
                break;
            case 2:
                onOptionClicked(ivFree);
                break;
        }
    }

    private void bindListeners() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog();
            }
        });

        rlOtherPay.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onOptionClicked(ivOtherPay);
                dismissDialog();
            }
        });

        rlSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onOptionClicked(ivSecret);
                dismissDialog();
            }
        });

        rlFree.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onOptionClicked(ivFree);
                dismissDialog();
            }
        });

        // Handles Back (returns true) and dismisses through the same path as the close icon. Other
        // keys return false and get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * resetSelection first marks all three images unselected and sets the field to 0; the matching
     * case then marks one image and stores its number, so at most one option shows as chosen. A
     * view with any other id leaves all three unselected and the value at 0.
     */
    private void onOptionClicked(View v) {
        resetSelection();
        switch (v.getId()) {
            case R.id.iv_otherpay:
                permissionType = 0;
                ivOtherPay.setImageResource(R.drawable.mind_service_selected);
                break;
            case R.id.iv_secret:
                permissionType = 1;
                ivSecret.setImageResource(R.drawable.mind_service_selected);
                break;
            case R.id.iv_free:
                permissionType = 2;
                ivFree.setImageResource(R.drawable.mind_service_selected);
                break;
        }
        // Closing after a user choice is handled by the option click listeners.
    }

    private void resetSelection() {
        permissionType = 0;
        ivOtherPay.setImageResource(R.drawable.mind_service_unselected);
        ivSecret.setImageResource(R.drawable.mind_service_unselected);
        ivFree.setImageResource(R.drawable.mind_service_unselected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_permission;
    }
}
