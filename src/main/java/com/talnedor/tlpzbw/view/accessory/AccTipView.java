/*
 * Shows the selection's remark as a note in R.color.grey on a light background. It has no inputs,
 * contributes 0 to the total, and yields a null view when the remark is empty or missing.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;

public class AccTipView extends ItemView {

    TextView hintView;

    public AccTipView(ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        // A missing item or selection is checked first, so getRemark is only called on a present
        // selection.
        if (item != null && item.getSelection() != null && StringUtils.isNotEmpty(item.getSelection().getRemark())) {
            hintView = new TextView(activity);
            hintView.setText(item.getSelection().getRemark());
            hintView.setTextColor(activity.getResources().getColor(R.color.grey));
            // Padding of 15 in dip units, converted by dipToPx and applied equally on all four
            // sides.
            int padding = CommonUtils.dipToPx(activity, 15);
            hintView.setBackgroundColor(Color.parseColor("#f1f1f1"));
            hintView.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override public double getTotalPrice() {
        return 0;
    }

    public View getView() {
        return hintView;
    }
}
