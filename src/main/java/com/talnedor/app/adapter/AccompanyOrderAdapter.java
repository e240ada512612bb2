/*
 * Shows Chapter items as order rows in a RecyclerView, reusing the accompany_marl_item row of the
 * mark list. Each bind fills the avatar, nickname and summary from the item's source, loads an
 * image from getTitle and shows getDuration as a quantity. Rows have no click handling. The list
 * is a private copy filled by the constructor, setOrders or addOrders; setOrders and addOrders
 * also redraw.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Detail.Chapter;
import com.talnedor.tlpzbw.view.ColoredRatingBar;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪伴订单列表的RecycleView adapter
 */
public class AccompanyOrderAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * The adapter's own copy of the entries; the caller's list is copied in, not kept.
     */
    private List<Chapter> orders = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates an OrderViewHolder.
        bindViewHolder((OrderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    /**
     * orders must be non-null, because addAll throws on null.
     */
    public AccompanyOrderAdapter(Activity activity, List<Chapter> orders) {
        this.activity = activity;
        this.orders.clear();
        this.orders.addAll(orders);
    }

    /**
     * Replaces all entries and redraws.
     */
    public void setOrders(List<Chapter> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * Appends entries. Null or empty input returns with no redraw.
     */
    public void addOrders(List<Chapter> orders) {
        if (orders == null || orders.size() == 0) {
            return;
        }

        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the same views as the mark row plus the product image and quantity text, looked up
     * once.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIcon;
        private TextView nameView;
        private ColoredRatingBar ratingBar;
        private TextView dateView;
        private FlexboxLayout tagsLayout;
        private TextView contentView;
        private TextView replyButton;
        private TextView replyContentView;
        private ImageView productImage;
        private TextView quantityView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            headIcon = (CircleImageView) itemView.findViewById(R.id.civ_head);
            nameView = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            ratingBar = (ColoredRatingBar) itemView.findViewById(R.id.ll_star);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            tagsLayout = (FlexboxLayout) itemView.findViewById(R.id.rcv_marks);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            replyButton = (TextView) itemView.findViewById(R.id.tv_reply);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_replyContent);
            productImage = (ImageView) itemView.findViewById(R.id.iv_image);
            quantityView = (TextView) itemView.findViewById(R.id.tv_order_count);
        }
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, final int viewType) {
        // Uses the same layout as AccompanyMarkAdapter; bindViewHolder makes the product image and
        // quantity views visible.
        OrderViewHolder holder = new OrderViewHolder(View.inflate(activity, R.layout.accompany_marl_item, null));
        return holder;
    }

    public void bindViewHolder(OrderViewHolder holder, final int position) {
        if (orders == null) {
            return;
        }

        // Without a source, the head, name and date views are cleared and the rating view is not touched.
        if (orders.get(position).getSource() != null) {
            // The avatar is center-cropped and cross-faded into the round head view.
            com.bumptech.glide.Glide.with(activity).load(orders.get(position).getSource().getAvatar()).crossFade().centerCrop().into(holder.headIcon);
            if (orders.get(position).getSource().getNickname() != null) {
                holder.nameView.setText(orders.get(position).getSource().getNickname());
            } else {
                // A null nickname clears the text, so a recycled row does not keep another order's
                // name.
                holder.nameView.setText("");
            }
            // Rows with a source hide the star rating that the shared layout includes.
            holder.ratingBar.setVisibility(View.GONE);
            // The date slot shows the summary text.
            holder.dateView.setText(orders.get(position).getSummary());
        } else {
            // Clearing the Glide request stops an earlier item's avatar load from finishing into
            // this holder.
            com.bumptech.glide.Glide.clear(holder.headIcon);
            holder.headIcon.setImageDrawable(null);
            holder.nameView.setText("");
            holder.dateView.setText("");
        }

        // Shown on every bind, whether or not the item has a source.
        holder.productImage.setVisibility(View.VISIBLE);

        // getTitle is passed to Glide as the image address.
        com.bumptech.glide.Glide.with(activity).load(orders.get(position).getTitle()).crossFade().centerCrop().into(holder.productImage);

        holder.quantityView.setVisibility(View.VISIBLE);
        // The duration gets an "x" prefix, so 3 reads as "x3".
        holder.quantityView.setText("x" + orders.get(position).getDuration());
    }
}
