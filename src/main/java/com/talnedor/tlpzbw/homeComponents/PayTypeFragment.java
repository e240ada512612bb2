/*
 * Dialog that lists payment channels passed in its arguments and reports the one the user taps.
 * onCreateView keeps the ListView and inflater, and onActivityCreated then reads "selectedId",
 * "data" and "price" from the arguments. Channel 28 is enabled only when its balance covers the
 * price, and channels that are not visible are left out. The rest go to PayTypeAdapter. Each row's
 * listener sends an enabled channel to the optional callback and closes the dialog.
 */
package com.talnedor.tlpzbw.homeComponents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.PayChannel;
import com.talnedor.tlpzbw.fragement.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PayTypeFragment extends BaseDialogFragment {
    ListView listView;
    /**
     * Channel id whose row shows the checked drawable. getView compares it with each item's getId.
     */
    int selectedId;
    /**
     * Kept from onCreateView so that PayTypeAdapter.getView can inflate rows and icon views.
     */
    LayoutInflater inflater;

    /**
     * May be null, in which case tapping an enabled channel only dismisses the dialog.
     */
    PayTypeCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pay_type_layout, null);
        listView = (ListView) rootView.findViewById(R.id.listView);
        this.inflater = inflater;
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments there is no channel list to show, so the dialog closes at once.
        if (bundle == null) {
            dismiss();
            return;
        }
        // getInt yields 0 when the key is absent, so no row is checked unless some channel has id
        // 0.
        selectedId = bundle.getInt("selectedId");
        ArrayList<PayChannel> list = (ArrayList<PayChannel>) bundle.getSerializable("data");
        ArrayList<PayChannel> payList = new ArrayList<>();
        // A missing price reads as 0.0, so channel 28 is then enabled for any balance of 0 or
        // more.
        double price = bundle.getDouble("price");
        if (list != null) {
            for (PayChannel payType : list) {
                // Only channel 28 has its enable flag recomputed; the others keep the flag they
                // arrived with. For example, balance 5.0 against price 9.9 disables it, and
                // balance 10.0 enables it.
                if (payType.getId() == 28) {
                    payType.setEnable(payType.getBalance() >= price);
                }
                // The visibility filter runs after the enable update, so hidden channel 28 objects
                // are still modified in the argument list.
                if (payType.isVisible())
                    payList.add(payType);
            }
            listView.setAdapter(new PayTypeAdapter(payList));
        } else {
            // A null "data" list shows an error toast, reports it to VdsAgent after showing it,
            // and closes the dialog.
            Toast toast = Toast.makeText(this.getContext(), "数据异常",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            dismiss();
        }
    }

    /**
     * Adapts the filtered channel list. The list is held directly without a copy, and a null or
     * empty list leaves the adapter's own empty list in place, so getCount returns 0.
     */
    class PayTypeAdapter extends BaseAdapter {
        private ArrayList<PayChannel> payTypes = new ArrayList<>();

        PayTypeAdapter(ArrayList<PayChannel> list) {
            if (list != null && list.size() > 0) this.payTypes = list;
        }


        @Override
        public int getCount() {
            return payTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return payTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, because channels are identified by position
            // within this list.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view. Styling below
            // therefore only needs to set the non-default state.
            view = inflater.inflate(R.layout.pay_item_fragment, null);
            PayChannel item = payTypes.get(position);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subTitle = (TextView) view.findViewById(R.id.subTitle);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            ImageView checkbox = (ImageView) view.findViewById(R.id.check);
            ImageView line_long = (ImageView) view.findViewById(R.id.line_long);
            LinearLayout icons = (LinearLayout) view.findViewById(R.id.icons);

            // Hides the divider under the last row only. With three channels, rows 0 and 1 show it
            // and row 2 does not.
            if (position == payTypes.size() - 1) {
                line_long.setVisibility(View.GONE);
            } else {
                line_long.setVisibility(View.VISIBLE);
            }

            title.setText(item.getTitle());
            // The icon strip is emptied in both branches. It is then filled with one inflated icon
            // view per activity image URL, in list order.
            if (item.getActivityImgs() == null || item.getActivityImgs().size() == 0) {
                icons.removeAllViews();
            } else {
                icons.removeAllViews();
                for (String icon : item.getActivityImgs()) {
                    View iconView = inflater.inflate(R.layout.pay_type_icon_item, null);
                    ImageView imgView = (ImageView) iconView.findViewById(R.id.img);
                    // Integer.MIN_VALUE for both dimensions asks Glide for the image at its
                    // original size before center-cropping into the view.
                    Glide.with(getContext())
                            .load(icon)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .centerCrop()
                            .into(imgView);
                    // Activity icons of a disabled channel get a semi-transparent grey filter to
                    // match the greyed row.
                    if (!item.isEnable()) {
                        imgView.setColorFilter(Color.parseColor("#80c6c6c6"));
                    }
                    icons.addView(iconView);
                }
            }

            // Only channel 28 shows a balance subtitle, for example "余额：¥12.5" when enabled or
            // "余额不足：¥3.0" when disabled. Every other channel gets an empty subtitle.
            if (item.getId() == 28) {
                if (item.isEnable()) {
                    subTitle.setText("余额：¥" + item.getBalance());
                } else {
                    subTitle.setText("余额不足：¥" + item.getBalance());
                }
            } else {
                subTitle.setText("");
            }

            // A disabled row gets grey text and a grey icon filter, and its checkbox is hidden.
            // Because the row is freshly inflated, enabled rows keep the layout's defaults.
            if (!item.isEnable()) {
                title.setTextColor(Color.parseColor("#c6c6c6"));
                subTitle.setTextColor(Color.parseColor("#c6c6c6"));
                checkbox.setVisibility(View.INVISIBLE);
                img.setColorFilter(Color.parseColor("#80c6c6c6"));
            }

            // This load is tied to the fragment, so Glide follows the fragment's lifecycle. The
            // icon loads above use the context instead.
            Glide.with(PayTypeFragment.this)
                    .load(item.getIconUrl())
                    .centerCrop()
                    .into(img);

            Log.e("pay", "getView: " + item.getIconUrl());
            checkbox.setBackgroundResource(item.getId() == selectedId ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);

            // Each row gets a listener bound to its own channel object.
            view.setOnClickListener(new PayTypeClickListener(item));
            return view;
        }
    }

    class PayTypeClickListener implements View.OnClickListener {
        PayChannel payType;

        public PayTypeClickListener(PayChannel payType) {
            this.payType = payType;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Taps on disabled channels do nothing and the dialog stays open. The callback fires
            // before dismiss, so it sees the dialog still attached.
            if (this.payType.isEnable()) {
                if (callback != null)
                    callback.onSelect(payType);
                dismiss();
            }
        }
    }

    /**
     * Receives the enabled channel the user picked.
     */
    public interface PayTypeCallback {
        void onSelect(PayChannel payType);
    }
}
