/*
 * Shows BillRecord entries in a RecyclerView, one row per record, inside a hosting Activity that
 * also serves for resources, image loading and opening URLs. Callers append pages with addItems,
 * which refreshes the whole list, while clear only empties the backing list. Each bind fills a
 * recycled IncomeViewHolder from the record at its position. The status colour, category side
 * labels and separator line are set in both directions, so a reused row does not keep the previous
 * row's look. A row click opens the record's post URL.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.BillRecord;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 我的(大师收益)
 */

public class IncomeAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for every row; getItems hands out this same instance, so callers see and can
     * change the live rows.
     */
    private ArrayList<BillRecord> items;
    private LayoutInflater inflater;
    private Activity activity;

    public IncomeAdapter(Activity activity) {
        items = new ArrayList<>();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Appends after any existing rows and then signals a full data change, which also rebinds the
     * old last row so its separator line shows again.
     */
    public void addItems(ArrayList<BillRecord> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<BillRecord> getItems() {
        return items;
    }

    /**
     * Does not notify the RecyclerView; the notifyDataSetChanged in the next addItems call redraws
     * the list.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIncomeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIncomeViewHolder((IncomeViewHolder) holder, position);
    }

    public IncomeViewHolder createIncomeViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout_ attributes are not turned into
        // layout parameters here.
        View view = inflater.inflate(R.layout.item_master_income, null);
        IncomeViewHolder holder = new IncomeViewHolder(view);
        return holder;
    }

    /**
     * Expects position to be inside items; a null record leaves the recycled row exactly as it was
     * last bound.
     */
    public void bindIncomeViewHolder(IncomeViewHolder viewHolder, int position) {
        final BillRecord income = items.get(position);
        if (income != null) {
            viewHolder.typeText.setText(income.getCategory());
            // The stored amount is divided by 100.0 before formatting, e.g. 12345 becomes 123.45.
            String amount = CommonUtils.formatTwoDecimals(income.getPayAmount() / 100.0);
            viewHolder.amountText.setText(amount);

            if (income.getPayStatus() != null) {
                viewHolder.statusText.setText(income.getPayStatus());
                // Only the exact status 未结算 is drawn in grey_main; any other status restores the
                // colours captured when the holder was created.
                if (income.getPayStatus().equals("未结算")) {
                    viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.grey_main));
                } else {
                    viewHolder.statusText.setTextColor(viewHolder.statusDefaultColors);
                }
            }
            if (income.getCreatedAt() != null) {
                viewHolder.timeText.setText(income.getCreatedAt());
            }

            // Joins type and content with a colon: type A with content B gives A:B, content B
            // alone gives :B, and type A alone gives A.
            String catStr = "";
            if (!TextUtils.isEmpty(income.getType())) {
                catStr = catStr + income.getType();
            }
            if (!TextUtils.isEmpty(income.getContent())) {
                catStr = catStr + ":" + income.getContent();
            }
            // The side labels around the category show only when at least one part is present;
            // catText itself is not cleared when they hide.
            if (!TextUtils.isEmpty(catStr)) {
                viewHolder.leftCatText.setVisibility(View.VISIBLE);
                viewHolder.rightCatText.setVisibility(View.VISIBLE);
                viewHolder.catText.setText(catStr);
            }else {
                viewHolder.leftCatText.setVisibility(View.GONE);
                viewHolder.rightCatText.setVisibility(View.GONE);
            }

            if (income.getIcon() != null) {
                com.bumptech.glide.Glide.with(activity).load(income.getIcon()).crossFade().into(viewHolder.icon);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO SDK before handling it.
                    VdsAgent.onClick(this, v);
                    // A row with an empty post URL ignores clicks; otherwise the URL is opened
                    // with request code 1.
                    if (!TextUtils.isEmpty(income.getPostUrl())) {
                        CommonUtils.openUrlWithRequest(1,activity,income.getPostUrl());
                    }
                }
            });
            // Hides the separator on the last row only, judged by the item count at bind time.
            if (position == getItemCount() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            }else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }

        }
    }

    class IncomeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView typeText;
        private TextView catText;
        private TextView timeText;
        private TextView amountText;
        private TextView statusText;
        /**
         * Text colours read from the layout before any bind changes them; used to undo the grey
         * status colour when the holder is reused.
         */
        private ColorStateList statusDefaultColors;
        private ImageView line;
        private TextView leftCatText;
        private TextView rightCatText;
        public IncomeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            catText = (TextView) itemView.findViewById(R.id.tv_cat);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            amountText = (TextView) itemView.findViewById(R.id.tv_pay_amount);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            statusDefaultColors = statusText.getTextColors();
            line = (ImageView) itemView.findViewById(R.id.iv_line);
            leftCatText = (TextView) itemView.findViewById(R.id.tv_cat_left);
            rightCatText = (TextView) itemView.findViewById(R.id.tv_cat_right);

        }
    }
}
