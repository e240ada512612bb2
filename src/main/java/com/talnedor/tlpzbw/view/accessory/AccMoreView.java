/*
 * Shows the selection's address text as a small centered label in R.color.red with a border,
 * adding nothing to the price. With no item, no selection or no address text, getView returns
 * null.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;

public class AccMoreView extends ItemView {

    TextView moreView;

    public AccMoreView(ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        if (item != null && item.getSelection() != null && StringUtils.isNotEmpty(item.getSelection().getAddress())) {
            moreView = new TextView(activity);
            moreView.setGravity(Gravity.CENTER);
            moreView.setTextColor(activity.getResources().getColor(R.color.red));
            moreView.setText(item.getSelection().getAddress());
            moreView.setTextSize(12);
            moreView.setBackgroundResource(R.drawable.more_item_border);
            // Padding of 5 in dip units, converted by dipToPx and applied on all four sides.
            int padding = CommonUtils.dipToPx(activity, 5);
            moreView.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * The label is informational only, so it always contributes 0 to the total, and isAvailable
     * always passes.
     */
    @Override public double getTotalPrice() {
        return 0;
    }

    public View getView() {
        return moreView;
    }
}
