package com.talnedor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Profile2;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Profile2.Stop entries. Each row shows the station's avatar and nickname plus the stop's
 * own fields.
 */
public class MasterMarkAdapter extends RecyclerView.Adapter {
    private List<Profile2.Stop> items = new ArrayList<>();
    private Context context;

    public MasterMarkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list. A null list throws.
     */
    public MasterMarkAdapter(Context context, List<Profile2.Stop> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
    }

    public void setItems(List<Profile2.Stop> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Redraws the whole list rather than only the appended range.
     */
    public void appendItems(List<Profile2.Stop> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public MasterMarkViewHolder createMarkHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_master_mark_layout, null);
        return new MasterMarkViewHolder(view);
    }

    public void bindMarkHolder(MasterMarkViewHolder holder, int position) {
        final Profile2.Stop stop  = items.get(position);
        // A Stop without a station shows an empty row, not even its tags.
        if (stop.getStation() != null) {
            if (!TextUtils.isEmpty(stop.getStation().getAvatarUrl())) {
                com.bumptech.glide.Glide.with(context).load(stop.getStation().getAvatarUrl()).centerCrop().crossFade().into(holder.avatar);
            } else {
                com.bumptech.glide.Glide.clear(holder.avatar);
                holder.avatar.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(stop.getStation().getNickname())) {
                holder.nameText.setText(stop.getStation().getNickname());
            } else {
                holder.nameText.setText("");
            }

            if (!TextUtils.isEmpty(stop.getName())) {
                holder.dateText.setText(stop.getName());
            } else {
                holder.dateText.setText("");
            }

            if (!TextUtils.isEmpty(stop.getCity())) {
                holder.contentText.setText(stop.getCity());
            } else {
                holder.contentText.setText("");
            }
            if (!TextUtils.isEmpty(stop.getPhone())) {
                holder.serviceTypeText.setText("已购买：" + stop.getPhone());
            } else {
                holder.serviceTypeText.setText("");
            }

            // Old tags are removed before new ones are added, because holders are reused. Each
            // code is shown as "# code" in 12sp red with 10dp to its right. Null or empty codes
            // hide the layout.
            if (stop.getCodes() != null && stop.getCodes().size() > 0) {
                holder.tagLayout.setVisibility(View.VISIBLE);
                holder.tagLayout.removeAllViews();
                for (int i = 0; i < stop.getCodes().size(); i++) {
                    TextView textView = CommonUtils.createColoredTextView(context, R.color.red, 12);
                    textView.setText("# " + stop.getCodes().get(i));
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = CommonUtils.dipToPx(context, 10);
                    textView.setLayoutParams(params);
                    holder.tagLayout.addView(textView);
                }
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }
        } else {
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

    class MasterMarkViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView dateText;
        private TextView serviceTypeText;
        private FlowLayout tagLayout;
        private TextView contentText;

        private void bindViews(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.civ_head);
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
