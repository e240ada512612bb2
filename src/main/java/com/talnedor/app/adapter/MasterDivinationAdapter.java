/*
 * Feeds a RecyclerView with one card per Order, showing the customer's avatar and nickname, two
 * badges, a memo, a price, a star rating, a flow of tag chips and three counters. The adapter
 * keeps its own copy of the orders. onCreateViewHolder and onBindViewHolder hand off to
 * createMasterHolder and bindMasterHolder, which fill a MasterViewHolder whose views are looked up
 * once. Tapping a card that has a customer opens MasterDivinationDetailActivity with the source
 * tag, the customer's uid and, when positive, the service id. clearItems and addItems change the
 * list without notifying, so callers must notify the adapter themselves.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.MasterDivinationDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Order;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FlowLayout;
import com.talnedor.tlpzbw.view.RoundTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterDivinationAdapter extends RecyclerView.Adapter {
    /**
     * Owned copy of the orders; getItemCount and every bind read from it by position.
     */
    private List<Order> items = new ArrayList<>();
    private Context context;
    /**
     * Sent as the "r" extra on each detail launch. If setSourceTag was never called, the extra is
     * put with a null value.
     */
    private String sourceTag;
    /**
     * Passed on as the "serviceId" extra only when greater than zero, so zero or a negative value
     * leaves the extra out.
     */
    private int serviceId;

    /**
     * Copies the given list rather than keeping it, so later changes to the caller's list do not
     * reach the adapter. A null list throws from addAll.
     */
    public MasterDivinationAdapter(Context context, List<Order> items, int serviceId) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
        this.serviceId = serviceId;
    }

    /**
     * The click listener reads this field when it fires, not when the row is bound, so a value set
     * any time before a tap is the one sent.
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Empties the list without calling notifyDataSetChanged. The caller must notify, or
     * RecyclerView may still bind old positions and get() will throw.
     */
    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
    }

    /**
     * Appends after the current orders, again without notifying. A null list throws from addAll.
     */
    public void addItems(List<Order> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    /**
     * parent and viewType are unused, so every row has the same layout and holder type, which
     * keeps the cast in onBindViewHolder valid. The view is inflated without a root.
     */
    public MasterViewHolder createMasterHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_master_layout,null);
        return new MasterViewHolder(view);
    }

    /**
     * Binds one order by position and resets each view on both branches, because a holder is
     * reused for other positions. The listener captures position, so a tap opens whatever order
     * sits at that index when it fires.
     */
    public void bindMasterHolder(MasterViewHolder holder, final int position) {
        if (items.get(position) != null) {
            if (items.get(position).getCustomer() != null) {
                if (!TextUtils.isEmpty(items.get(position).getCustomer().getAvatarUrl())) {
                    com.bumptech.glide.Glide.with(context).load(items.get(position).getCustomer().getAvatarUrl()).centerCrop().crossFade().into(holder.avatar);
                } else {
                    // Clears any pending or finished Glide load, so a reused holder does not keep
                    // an earlier customer's avatar.
                    com.bumptech.glide.Glide.clear(holder.avatar);
                    holder.avatar.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(items.get(position).getCustomer().getNickname())) {
                    holder.nameText.setText(items.get(position).getCustomer().getNickname());
                } else {
                    holder.nameText.setText("");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(context, MasterDivinationDetailActivity.class);
                        intent.putExtra("r", sourceTag);
                        // The uid is turned into a String by concatenation, so the activity
                        // receives it as a String extra.
                        intent.putExtra("uid", items.get(position).getCustomer().getUid() + "");
                        if (serviceId > 0) {
                            intent.putExtra("serviceId", serviceId);
                        }
                        context.startActivity(intent);
                    }
                });
            } else {
                com.bumptech.glide.Glide.clear(holder.avatar);
                holder.avatar.setImageDrawable(null);
                holder.nameText.setText("");
                // Without a customer there is no uid to send, so the row is made unclickable. This
                // also drops a listener left by an earlier bind.
                holder.itemView.setOnClickListener(null);
            }

            // Both badges are set visible or gone on every bind, because a reused holder keeps the
            // previous order's visibility. A count of exactly 1 shows selectedTag, and a slot of 0
            // shows fullTag.
            if (items.get(position).getCount() == 1) {
                holder.selectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.selectedTag.setVisibility(View.GONE);
            }

            if (items.get(position).getSlot() == 0) {
                holder.fullTag.setVisibility(View.VISIBLE);
            } else {
                holder.fullTag.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(items.get(position).getMemo())) {
            }
            holder.descriptionText.setText(items.get(position).getMemo());

            // getVersion() is divided by 100.00 before formatting. For example, 1990 becomes 19.9,
            // which CommonUtils.formatOptionalDecimal formats after the ￥ sign.
            holder.priceText.setText("￥" + CommonUtils.formatOptionalDecimal(items.get(position).getVersion() / 100.00));

            // 评分
            holder.ratingBar.setRating((float) Math.ceil(items.get(position).getTotal()));

            // The stars use the total rounded up by Math.ceil, while this text shows the raw
            // value. A total of 4.2 would show 5 stars next to "4.2".
            holder.markNumText.setText(items.get(position).getTotal() + "");

            // 标签
            addTagViews(items.get(position).getTags(), holder);

            // The three counters add fixed suffixes to getStatus(), getRetries() and getPort().
            // For example, a status of 12 reads "12解答".
            holder.answerCountText.setText(items.get(position).getStatus() + "解答");
            holder.markText.setText(items.get(position).getRetries()  + "评价");
            holder.replyCountText.setText(items.get(position).getPort()  + "分钟回复");
        }
    }

    /**
     * The old tag views are removed first, because holders are reused across positions. A null
     * list returns after that clearing.
     */
    private void addTagViews(List<String> tagContent, MasterViewHolder holder) {
        holder.serviceTags.removeAllViews();
        if (tagContent == null) {
            return;
        }
        // A non-null list, even an empty one, makes the tag layout visible. A null list leaves its
        // visibility as it was.
        holder.serviceTags.setVisibility(View.VISIBLE);
        for (int i = 0; i < tagContent.size(); i++){
            // Each chip is built in code: 12sp dark_light text, a white fill, a 2-wide dark_light
            // border, radius 100 and 7dp by 3dp padding converted through toPx.
            RoundTextView tagView = new RoundTextView(context);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setTextColor(context.getResources().getColor(R.color.dark_light));
            tagView.setRtvRadius(100);
            // 边界大小
            tagView.setRtvBorderWidth(2);
            tagView.setGravity(Gravity.CENTER);
            // 背景色
            tagView.setRtvBgColor(context.getResources().getColor(R.color.white));
            // 边框色
            tagView.setRtvBorderColor(context.getResources().getColor(R.color.dark_light));
            tagView.setPadding(toPx(7), toPx(3), toPx(7), toPx(3));
            tagView.setText(tagContent.get(i));
            holder.serviceTags.addView(tagView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMasterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMasterHolder((MasterViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Converts dp to pixels with the adapter's context, for the chip padding.
     */
    private int toPx(int dip){
        return CommonUtils.dipToPx(context, dip);
    }

    /**
     * Holds one card's views, found once in bindViews when the holder is created, so binds skip
     * repeated findViewById calls.
     */
    class MasterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private RoundTextView selectedTag;
        private RoundTextView fullTag;
        private ScaleRatingBar ratingBar;
        private TextView markNumText;
        private FlowLayout serviceTags;
        private TextView descriptionText;
        private RelativeLayout bottomBar;
        private TextView answerCountText;
        private TextView markText;
        private TextView replyCountText;
        private TextView priceText;

        private void bindViews(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.civ_head);
            // This id comes from the com.netease.nim.uikit R class, not the app's R, so the row
            // layout must give the name view that id.
            nameText = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            selectedTag = (RoundTextView) view.findViewById(R.id.tv_selected);
            fullTag = (RoundTextView) view.findViewById(R.id.tv_full);
            ratingBar = (ScaleRatingBar) view.findViewById(R.id.srb_arvg);
            markNumText = (TextView) view.findViewById(R.id.tv_mark_num);
            serviceTags = (FlowLayout) view.findViewById(R.id.fl_service_name);
            descriptionText = (TextView) view.findViewById(R.id.tv_des);
            bottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            answerCountText = (TextView) view.findViewById(R.id.tv_answer);
            markText = (TextView) view.findViewById(R.id.tv_mark);
            replyCountText = (TextView) view.findViewById(R.id.tv_reply);
            priceText = (TextView) view.findViewById(R.id.tv_price);
        }

        public MasterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
