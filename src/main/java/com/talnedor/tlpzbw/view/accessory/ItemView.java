/*
 * Base class for one shopping-cart add-on row: it holds the cart item, the hosting activity and an
 * optional change listener. Subclasses report their availability and total price and call
 * notifyListener after a change.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;

import com.talnedor.app.entity.ShopCartItem;

import java.text.DecimalFormat;

abstract public class ItemView {

    public interface OnChangeListener {
        public void onChanged();
    }
    Activity activity;
    OnChangeListener listener;
    ShopCartItem item;

    public ItemView(ShopCartItem item, Activity activity, OnChangeListener listener) {
        this.item = item;
        this.activity = activity;
        this.listener = listener;
    }

    public abstract boolean isAvailable();
    public abstract double getTotalPrice();

    public String formatPrice(double total) {
        // Always two decimal places, for example 12.5 gives "12.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(total);
    }

    public boolean isZeroPrice(double price) {
        // Any value below 1E-8 counts as zero, negative prices included, for example -5 returns
        // true.
        return price - 0 < 1E-8;
    }

    public void notifyListener() {
        // The listener may be null, and then changes are not reported.
        if(listener != null) {
            listener.onChanged();
        }
    }
}
