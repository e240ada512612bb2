/*
 * Shows a bottom-anchored dialog that slides up and lists promotion items, each row showing an
 * image, title, price and count and opening the item's URL on tap. onCreateView keeps the inflater
 * for later row creation, wires the close button, finds the list and starts the slide-in.
 * onActivityCreated then reads the item list from the arguments and hands it to showItems, which
 * sets a new adapter. onStart adjusts the dialog window, and the adapter reuses row views through
 * a holder stored in each row's tag.
 */
package com.talnedor.tlpzbw.fragement;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.PromotionItem;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PromotionFragment extends DialogFragment {
    /**
     * Assigned in onCreateView, so showItems works only after the view has been created.
     */
    ListView listView;

    /**
     * Kept from onCreateView so the adapter can inflate rows, and null before that call.
     */
    LayoutInflater inflater;

    /**
     * The adapter keeps the given list itself rather than a copy, and any earlier adapter is
     * replaced.
     */
    public void showItems(ArrayList<PromotionItem> inventorys) {
        listView.setAdapter(new PromotionAdapter(inventorys));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window2 = getDialog().getWindow();
        WindowManager.LayoutParams params = window2.getAttributes();
        // Anchors the dialog to the bottom edge at full screen width. The transparent background
        // lets the layout's own background show instead of the default dialog frame.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window2.setAttributes(params);
        window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this comes before
        // inflating and returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.promotion_addition_layout, null);
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick reports the click before the dialog is dismissed.
                VdsAgent.onClick(this, v);
                getDialog().dismiss();
            }
        });
        listView = (ListView) v.findViewById(R.id.lv);
        animateIn(v);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold an ArrayList of PromotionItem under "data".
        showItems((ArrayList<PromotionItem>) getArguments().getSerializable("data"));
    }

    public void animateIn(View v) {
        // Moves the view from one full height of itself below its place (Y from 1.0 to 0.0,
        // relative to itself) up into place over 400 ms, with no horizontal motion. Fill-after
        // keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Row adapter over the list given to showItems. Item ids are simply the positions.
     */
    class PromotionAdapter extends BaseAdapter {
        ArrayList<PromotionItem> items;

        public PromotionAdapter(ArrayList<PromotionItem> data) {
            items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A row is inflated only when no recycled view is passed in. Otherwise the holder
            // saved in the tag gives the child views without looking them up again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.promotion_addition_item_layout, null);
                holder.image = (ImageView) view.findViewById(R.id.img);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.count = (TextView) view.findViewById(R.id.count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Row mapping: the image comes from getImage(), the title from getTitle(), the count
            // from getCount() and the click target from getUrl().
            PromotionItem product = items.get(position);
            // Glide is bound to the fragment, so the load follows its lifecycle, and crossFade
            // fades the image in.
            com.bumptech.glide.Glide.with(PromotionFragment.this).load(product.getImage()).crossFade().into(holder.image);
            holder.name.setText(product.getTitle());
            holder.price.setText(formatPrice(product));
            // The count gets an x prefix, so 3 shows as "x3".
            holder.count.setText("x" + product.getCount());
            // A new listener is set on every bind, because a recycled row still carries the
            // listener of the item it showed before.
            view.setOnClickListener(new ItemClickListener(product.getUrl()));

            return view;
        }

        class ViewHolder {
            ImageView image;
            TextView name;
            TextView price;
            TextView count;
        }

        /**
         * Puts the yuan sign before the text from formatNumber, so 12.0 gives "￥12" and 12.5 gives
         * "￥12.5".
         */
        private String formatPrice(PromotionItem item) {
            return "￥" + formatNumber(item.getPrice());
        }

        // Drops the fraction when the value is a whole number
        public String formatNumber(double num) {
            // The cast truncates toward zero, and comparing the result back with num shows whether
            // there was a fraction. 8.0 gives 8, which is equal, so "8". 8.25 gives 8, which is
            // not equal, so "8.25". A value beyond int range is clamped by the cast and then falls
            // through to the double text, so 1e10 gives "1.0E10".
            int n = (int) num;
            if (n == num) {
                return n + "";
            } else {
                return num + "";
            }
        }

        /**
         * Holds one item's URL and passes it, with the host activity, to CommonUtils.handleUrl on
         * tap.
         */
        class ItemClickListener implements View.OnClickListener {
            String url;

            public ItemClickListener(String url) {
                this.url = url;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.handleUrl(getActivity(), url);
            }
        }
    }
}
