/*
 * Builds the candle row of a cart item and keeps the chosen number of sets in the item's candle
 * settings. The constructor inflates the layout only when the selection has candles and
 * isZeroPrice does not report their unit price as zero; otherwise getView returns null. The plus
 * and minus buttons create the settings object on first use, change its level by one, show the new
 * level and call notifyListener. getTotalPrice reads the same level back to price the row.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.Selection;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AccCandleView extends ItemView {

    /**
     * Null when the constructor skipped the layout, and getView then returns null.
     */
    View rootView;


    public AccCandleView(final ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        if (item != null && item.getSelection() != null && item.getSelection().getCandles() != null && !isZeroPrice(item.getSelection().getCandles().getUnitPrice())) {

            rootView = activity.getLayoutInflater().inflate(R.layout.acc_candle_layout, null);
            TextView priceView = (TextView) rootView.findViewById(R.id.price);
            ImageView minView = (ImageView) rootView.findViewById(R.id.min);
            ImageView addView = (ImageView) rootView.findViewById(R.id.add);
            final TextView numView = (TextView) rootView.findViewById(R.id.num);

            priceView.setText("¥" + formatPrice(item.getSelection().getCandles().getUnitPrice()) + "/套");

            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The settings object is created lazily, so the first tap works even when no
                    // quantity was saved before.
                    if (item.getSelection().getCandleSettings() == null) {
                        item.getSelection().setCandleSettings(new Selection());
                    }
                    int oriLevel = item.getSelection().getCandleSettings().getLevel();
                    int level = oriLevel + 1;
                    item.getSelection().getCandleSettings().setLevel(level);

                    numView.setText(level + "");

                    notifyListener();
                }
            });

            minView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (item.getSelection().getCandleSettings() == null) {
                        item.getSelection().setCandleSettings(new Selection());
                    }
                    int oriLevel = item.getSelection().getCandleSettings().getLevel();
                    int level = oriLevel - 1;
                    // The level never drops below zero: a minus tap at 0 leaves it at 0 and still
                    // calls notifyListener.
                    if (level < 0) {
                        level = 0;
                    }
                    item.getSelection().getCandleSettings().setLevel(level);

                    numView.setText(level + "");

                    notifyListener();
                }
            });

            // Shows a previously saved level; with no settings yet, the number text stays as the
            // layout defines it.
            if (item.getSelection().getCandleSettings() != null) {
                numView.setText(item.getSelection().getCandleSettings().getLevel() + "");
            }

        }
    }

    @Override public boolean isAvailable() {
        return true;
    }

    @Override public double getTotalPrice() {
        // Unit price times level, e.g. 12.5 × 2 = 25.0; if the settings were never created, the
        // chained call throws and the catch returns 0.
        try {
            double price = item.getSelection().getCandles().getUnitPrice();
            int num = item.getSelection().getCandleSettings().getLevel();

            return price * num;
        } catch (Exception e) {
            return 0;
        }
    }

    public View getView() {
        return rootView;
    }
}
