/*
 * Shows the cart item's image, title and subtitle as a header row. It has no inputs, so
 * isAvailable always passes and getTotalPrice is always 0.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.bumptech.glide.Glide;

public class AccSkuView extends ItemView {

    View skuView;

    public AccSkuView(ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        // Only a null item leaves the view null.
        if (item != null) {
            skuView = activity.getLayoutInflater().inflate(R.layout.acc_sku_layout, null);

            ImageView imageView = (ImageView) skuView.findViewById(R.id.img);
            TextView titleView = (TextView) skuView.findViewById(R.id.title);
            TextView nameView = (TextView) skuView.findViewById(R.id.skuName);

            // Glide loads the image asynchronously from getCode's value, showing the default_img
            // placeholder until it arrives.
            Glide.with(activity).load(item.getCode()).placeholder(R.drawable.default_img).into(imageView);
            titleView.setText(item.getId());
            nameView.setText(item.getSubtitle());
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
        return skuView;
    }
}
