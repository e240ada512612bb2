/*
 * Builds a tableware row with plus and minus buttons for a cart item whose cutlery has a non-zero
 * unit price. The chosen count is kept on the item itself, in the userId field of the selection's
 * candle-settings object, so the view, the click handlers and getTotalPrice all read and write the
 * same state. Each click updates the count label and then notifies the listener so the cart can
 * recompute totals.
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

public class TablewareItemView extends ItemView {

    View contentView;
    public TablewareItemView(ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item , activity, listener);
        // With no cutlery or a zero price no layout is inflated, so getContentView returns null
        // and callers must check for it.
        if(item == null ||
            item.getSelection() == null ||
            item.getSelection().getCutlery() == null ||
            isZeroPrice(item.getSelection().getCutlery().getUnitPrice())) {
            return;
        }
        contentView = activity.getLayoutInflater().inflate(R.layout.acc_tableware_layout , null);
        TextView price = (TextView) contentView.findViewById(R.id.price);
        ImageView min = (ImageView) contentView.findViewById(R.id.min);
        ImageView add = (ImageView) contentView.findViewById(R.id.add);
        final TextView num = (TextView) contentView.findViewById(R.id.num);

        price.setText("¥"+ formatPrice(item.getSelection().getCutlery().getUnitPrice())+"/套");
        if(item.getSelection().getCandleSettings() != null) {
            // The count is read from the candle settings' userId, and it shows "0" when no
            // settings object exists yet.
            num.setText(""+item.getSelection().getCandleSettings().getUserId());
        } else {
            num.setText("0");
        }

        min.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(item.getSelection().getCandleSettings() == null) {
                    // Created on first click so the count has somewhere to be stored.
                    item.getSelection().setCandleSettings(new Selection());
                }
                int count = item.getSelection().getCandleSettings().getUserId();
                count = count-1;
                // Clamped at zero, so pressing minus at 0 gives -1 and then 0 again.
                if (count < 0) {
                    count = 0;
                }
                item.getSelection().getCandleSettings().setUserId(count);
                num.setText(""+count);
                notifyListener();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(item.getSelection().getCandleSettings() == null) {
                    item.getSelection().setCandleSettings(new Selection());
                }
                int count = item.getSelection().getCandleSettings().getUserId();
                // No upper bound is applied when adding.
                count = count+1;
                item.getSelection().getCandleSettings().setUserId(count);
                num.setText(""+count);
                notifyListener();
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public double getTotalPrice() {
        try {
            // Any null along the chain throws here and is caught, so a missing selection, count or
            // cutlery yields 0.0; for example 3 sets at 12.5 give 37.5.
            double num = item.getSelection().getCandleSettings().getUserId();
            double price = item.getSelection().getCutlery().getUnitPrice();
            return num * price;
        } catch (Exception e) {
            return 0.0;
        }
    }

    public View getContentView() {
        return contentView;
    }
}
