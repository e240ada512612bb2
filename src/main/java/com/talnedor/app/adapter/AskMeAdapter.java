/*
 * Binds timeline entries into question rows for a RecyclerView and opens the question detail
 * screen when a row is tapped. The RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which hand off to createHolder and bindHolder. The holder looks up its views once and saves the
 * text colors the layout gave the experience view. addItems appends to the adapter's list and
 * clear empties it, and each then rebinds every row; getItems hands out that same live list.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnedor.app.entity.TimelineResponse;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.QuestionDetailActivity;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AskMeAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Reassigned only by the null guard in addItems. getItems returns this same instance, so a
     * caller that changes it must notify the adapter itself.
     */
    private List<TimelineResponse.Section.Entry> items = new ArrayList<>();
    private String category = "";

    public AskMeAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Inflates the row without a parent, so the view comes back unattached and the RecyclerView
     * attaches it later.
     */
    public AskMeViewHolder createHolder(ViewGroup parent, int viewType) {

        return new AskMeViewHolder(LayoutInflater.from(activity).inflate(R.layout.question_item_askme_layout, null));
    }

    /**
     * Fills every view of the holder from the entry at position. Rows are recycled, so where a
     * value may be missing, both branches still set the view and nothing from an earlier entry
     * stays behind. A null entry returns before any view is touched.
     */
    public void bindHolder(AskMeViewHolder holder, final int position) {
        if (items.get(position) == null) {
            return;
        }
        // Avatar and tag are applied when non-null; otherwise the recycled views are cleared.
        if (items.get(position).getAvatar() != null) {
            com.bumptech.glide.Glide.with(activity).load(items.get(position).getAvatar()).into(holder.imageView);
        } else {
            com.bumptech.glide.Glide.with(activity).load((String) null).into(holder.imageView);
        }
        if (items.get(position).getTag() != null) {
            holder.contentView.setText(items.get(position).getTag());
        } else {
            holder.contentView.setText("");
        }
        // Shows "来自" (from) followed by the entry's name.
        holder.timeView.setText("来自" + items.get(position).getName());
        // getKind() is divided by 100 for the amount shown. Casting to double first keeps the
        // fraction, so 1250 gives 12.5 rather than the integer 12 before CommonUtils formats it.
        double yingli = (double) items.get(position).getKind() / 100;
        String priceStr = CommonUtils.formatOptionalDecimal(yingli);
        // Prefixes the formatted amount with "赚￥" (earn ¥).
        holder.earningsView.setText("赚￥" + priceStr);
        // Shows the label followed by "解答" (answers).
        holder.answerNumView.setText(items.get(position).getLabel() + "解答");

        // Appending "" turns the rank into text.
        holder.starNumView.setText(items.get(position).getRank() + "");
        // TextUtils.isEmpty covers both null and "", so a missing value shows "0" and any other
        // value is shown as it is. The experience line below follows the same rule using the note.
        holder.creditNumView.setText(TextUtils.isEmpty(items.get(position).getPhoto()) ? "0" : items.get(position).getPhoto() + "");

        holder.expNumView.setText(TextUtils.isEmpty(items.get(position).getNote()) ? "0" : items.get(position).getNote() + "");
        if (!TextUtils.isEmpty(items.get(position).getPhoto()) && items.get(position).getPhoto().contains("-")) {
            holder.expNumView.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            // Restores the colors saved when the holder was built, which undoes a red set for an
            // earlier entry on this recycled view.
            holder.expNumView.setTextColor(holder.defaultExpColors);
        }

        // The listener reads the list at click time, using the position captured at bind. The
        // entry's getUrl() value is sent as the postId extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                intent.putExtra("postId", items.get(position).getUrl());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<TimelineResponse.Section.Entry> getItems() {
        return items;
    }

    class AskMeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView timeView;
        private TextView earningsView;
        private TextView contentView;
        private TextView answerNumView;

        private TextView starNumView;
        private TextView creditNumView;
        private TextView expNumView;
        /**
         * The colors the layout gave expNumView, saved before any bind can change them so that
         * bindHolder can restore them.
         */
        private ColorStateList defaultExpColors;

        public AskMeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            earningsView = (TextView) itemView.findViewById(R.id.tv_get_price);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            answerNumView = (TextView) itemView.findViewById(R.id.tv_answerr_num);

            starNumView = (TextView) itemView.findViewById(R.id.tv_star_num);
            creditNumView = (TextView) itemView.findViewById(R.id.tv_credit_num);
            expNumView = (TextView) itemView.findViewById(R.id.tv_exp_num);
            defaultExpColors = expNumView.getTextColors();

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AskMeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Appends to the current list and rebinds all rows. The null check only creates a list when
     * there is none; it never drops existing entries.
     */
    public void addItems(List<TimelineResponse.Section.Entry> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
