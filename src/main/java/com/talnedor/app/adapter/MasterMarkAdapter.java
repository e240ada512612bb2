/*
 * Feeds a RecyclerView with review rows built from MasterDetail.MasterMark objects. Every view is
 * rebound on each bind, because RecyclerView reuses holders. The adapter owns its list: setItems
 * replaces it and appendItems adds to its end, and both notify the whole data set so the list
 * redraws. onCreateViewHolder and onBindViewHolder hand off to createMarkHolder and
 * bindMarkHolder, which create and fill a MasterMarkViewHolder. When a mark has a user, each text
 * view gets its value or an empty string, so no field from an earlier row shows through.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.MasterDetail;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists MasterDetail.MasterMark entries. Each row shows the user's avatar and nickname plus the mark's
 * own fields.
 */
public class MasterMarkAdapter extends RecyclerView.Adapter {
    private List<MasterDetail.MasterMark> items = new ArrayList<>();
    private Context context;

    /**
     * Starts with an empty list; rows appear only after setItems or appendItems.
     */
    public MasterMarkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list are not
     * seen until setItems. A null list throws from addAll.
     */
    public MasterMarkAdapter(Context context, List<MasterDetail.MasterMark> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Clears first and then copies, so a null list throws from addAll after the old items are
     * already gone.
     */
    public void setItems(List<MasterDetail.MasterMark> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds after the current marks. notifyDataSetChanged rebinds all rows, not only the new range.
     */
    public void appendItems(List<MasterDetail.MasterMark> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * parent and viewType are unused, so every row has the same layout and the cast in
     * onBindViewHolder holds. The view is inflated without a root.
     */
    public MasterMarkViewHolder createMarkHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_master_mark_layout, null);
        return new MasterMarkViewHolder(view);
    }

    public void bindMarkHolder(MasterMarkViewHolder holder, int position) {
        final MasterDetail.MasterMark mark  = items.get(position);
        // A mark without a user shows an empty row, not even its tags.
        if (mark.getUser() != null) {
            if (!TextUtils.isEmpty(mark.getUser().getAvatarUrl())) {
                com.bumptech.glide.Glide.with(context).load(mark.getUser().getAvatarUrl()).centerCrop().crossFade().into(holder.avatar);
            } else {
                // Cancels a load started for an earlier row, so that image cannot land in this
                // reused avatar.
                com.bumptech.glide.Glide.clear(holder.avatar);
                holder.avatar.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(mark.getUser().getNickname())) {
                holder.nameText.setText(mark.getUser().getNickname());
            } else {
                holder.nameText.setText("");
            }

            if (!TextUtils.isEmpty(mark.getMarkTime())) {
                holder.dateText.setText(mark.getMarkTime());
            } else {
                holder.dateText.setText("");
            }

            if (!TextUtils.isEmpty(mark.getContent())) {
                holder.contentText.setText(mark.getContent());
            } else {
                holder.contentText.setText("");
            }
            if (!TextUtils.isEmpty(mark.getServiceName())) {
                // The service name follows the fixed label "已购买："; a missing name empties the
                // text.
                holder.serviceTypeText.setText("已购买：" + mark.getServiceName());
            } else {
                holder.serviceTypeText.setText("");
            }

            // Old tags are removed before new ones are added, because holders are reused. Each
            // keyword is shown as "# keyword" in 12sp red with 10dp to its right. Null or empty keywords
            // hide the layout.
            if (mark.getKeywords() != null && mark.getKeywords().size() > 0) {
                holder.tagLayout.setVisibility(View.VISIBLE);
                holder.tagLayout.removeAllViews();
                for (int i = 0; i < mark.getKeywords().size(); i++) {
                    TextView textView = CommonUtils.createColoredTextView(context, R.color.red, 12);
                    textView.setText("# " + mark.getKeywords().get(i));
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = CommonUtils.dipToPx(context, 10);
                    textView.setLayoutParams(params);
                    holder.tagLayout.addView(textView);
                }
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }
        } else {
            // Every field set in the other branch is reset here too, so a reused holder shows
            // nothing of the previous mark.
            com.bumptech.glide.Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
            holder.nameText.setText("");
            holder.dateText.setText("");
            holder.contentText.setText("");
            holder.serviceTypeText.setText("");
            holder.tagLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMarkHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMarkHolder((MasterMarkViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the six row views, found once in bindViews when the holder is built.
     */
    class MasterMarkViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView dateText;
        private TextView serviceTypeText;
        private FlowLayout tagLayout;
        private TextView contentText;

        private void bindViews(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.civ_head);
            // The name id is taken from the com.netease.nim.uikit R class, so the row layout must
            // use that id for the nickname view.
            nameText = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            serviceTypeText = (TextView) view.findViewById(R.id.tv_service_type);
            tagLayout = (FlowLayout) view.findViewById(R.id.fl_key);
            contentText = (TextView) view.findViewById(R.id.tv_mark_content);
        }

        public MasterMarkViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }
}
