/*
 * Binds question posts into rows that take one of two forms, chosen by the category string, and
 * opens the question detail screen when a row is tapped. In the "我的解答" (my answers) form only the
 * amount earned is shown. In every other form the bottom area shows the reply count and the price.
 * addItems appends posts and clear removes them, each rebinding all rows, while setCategory only
 * stores the value for the next bind.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.app.entity.QuestionPost;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.QuestionDetailActivity;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows QuestionPost entries as question rows. The category string picks between two row layouts and
 * must be set before binding.
 */
public class QuestionAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<QuestionPost> items = new ArrayList<QuestionPost>();
    /**
     * Compared with equals on every bind, so it must not be null. The empty default picks the
     * reply-count form.
     */
    private String category = "";

    public QuestionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(activity).inflate(R.layout.question_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

        // Each branch sets all three toggled views, so a recycled row never keeps the other form's
        // visibility.
        if (category.equals("我的解答")) {
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.bottomMarginView.setVisibility(View.VISIBLE);
            viewHolder.priceGotView.setVisibility(View.VISIBLE);
            // Dividing by 100.0 keeps the fraction, so a price of 399 becomes 3.99 before
            // formatting. It is shown after "获得￥" (earned ¥).
            double yingli = items.get(position).getPrice() / 100.0;
            String price = "获得￥" + CommonUtils.formatOptionalDecimal(yingli);
            viewHolder.priceGotView.setText(price);
        }else {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomMarginView.setVisibility(View.GONE);
            viewHolder.priceGotView.setVisibility(View.GONE);
        }

        com.bumptech.glide.Glide.with(activity).load(items.get(position).getIcon()).into(viewHolder.titleImage);
        if (!category.equals("我的解答")) {
            // A post with at least one reply gets the gold color; zero replies gets grey.
            if (items.get(position).getReplyTimes() > 0) {
                viewHolder.answerNumView.setTextColor(activity.getResources().getColor(R.color.glod_answer));
            } else {
                viewHolder.answerNumView.setTextColor(activity.getResources().getColor(R.color.grey_main));
            }
            // Shows the reply count followed by "人回答" (people answered).
            viewHolder.answerNumView.setText(items.get(position).getReplyTimes() + "人回答");

            double yingli1 = items.get(position).getPrice() / 100.0;
            String price1 = CommonUtils.formatOptionalDecimal(yingli1);
            viewHolder.priceView.setText(price1);
        }
        // Prefixes the creation time with "/ ".
        viewHolder.timeView.setText("/ " + items.get(position).getCreatedAtHm());
        viewHolder.contentView.setText(items.get(position).getContent());

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                // getPostId() is passed as the postId extra for the detail screen.
                intent.putExtra("postId", items.get(position).getPostId());
                activity.startActivity(intent);
                // Slides the detail screen in from the right; the 0 gives the outgoing screen no
                // animation.
                activity.overridePendingTransition(R.anim.anim_right_in, 0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView titleImage;
        public TextView timeView;
        public TextView answerNumView;
        public TextView priceView;
        public TextView contentView;
        public View bottomLayout;

        public View bottomMarginView;
        public TextView priceGotView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleImage = (ImageView) itemView.findViewById(R.id.iv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            answerNumView = (TextView) itemView.findViewById(R.id.tv_answerr_num);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            bottomLayout = itemView.findViewById(R.id.rl_bottom);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);

            bottomMarginView = itemView.findViewById(R.id.v_marbottom);
            priceGotView = (TextView) itemView.findViewById(R.id.tv_get_price);

        }


    }

    /**
     * Appends to the current list and rebinds every row.
     */
    public void addItems(List<QuestionPost> list) {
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


    /**
     * Nothing is rebound here, so rows already on screen keep their form until their next bind.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
