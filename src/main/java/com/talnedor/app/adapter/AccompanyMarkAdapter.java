/*
 * Shows a list of Lesson items as review rows in a RecyclerView, with one MarkViewHolder per row
 * built from accompany_marl_item. Each bind fills avatar and nickname from getSource, stars from
 * getNumber, the title, the summary, the tags as "#" chips and the url as the reply text. A row
 * that is done but has no url shows a reply button, which starts AccMarkReplyActivity with request
 * code 10. The host activity must pass its onActivityResult to handleActivityResult, which writes
 * the returned text into that item's url and redraws, so the button gives way to the reply text.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.tlpzbw.AccMarkReplyActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Section.Lesson;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.ColoredRatingBar;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪伴评价列表的RecycleView adapter
 */
public class AccompanyMarkAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, start Glide loads, build tag views and launch the reply screen.
     */
    private Activity activity;
    /**
     * The adapter's own list. The constructor and setMarks copy entries into it, so later changes
     * to the caller's list are not seen here. The Lesson objects themselves are shared, and
     * handleActivityResult changes them.
     */
    private List<Lesson> marks = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a MarkViewHolder.
        bindViewHolder((MarkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, since every row has the same layout.
        return createMarkViewHolder(parent, viewType);
    }

    /**
     * marks must be non-null, because addAll throws NullPointerException on null.
     */
    public AccompanyMarkAdapter(Activity activity, List<Lesson> marks) {
        this.activity = activity;
        this.marks.clear();
        this.marks.addAll(marks);
    }

    /**
     * Replaces the whole list and redraws. Unlike addMarks, it does not accept null.
     */
    public void setMarks(List<Lesson> marks) {
        this.marks.clear();
        this.marks.addAll(marks);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items. Null or empty input returns without a redraw.
     */
    public void addMarks(List<Lesson> marks) {
        if (marks == null || marks.size() == 0) {
            return;
        }

        this.marks.addAll(marks);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    public MarkViewHolder createMarkViewHolder(ViewGroup parent, final int viewType) {
        // Uses the same row layout that AccompanyOrderAdapter inflates.
        MarkViewHolder holder = new MarkViewHolder(View.inflate(activity, R.layout.accompany_marl_item, null));
        return holder;
    }

    public void bindViewHolder(MarkViewHolder holder, final int position) {
        if (marks == null) {
            return;
        }

        // Items without a source get no avatar or name.
        if (marks.get(position).getSource() == null) {
            // Clearing the Glide request stops a load started for an earlier item bound to this
            // recycled holder from landing in its avatar.
            com.bumptech.glide.Glide.clear(holder.headIcon);
            holder.headIcon.setImageDrawable(null);
            holder.nameView.setText("");
        } else {
            com.bumptech.glide.Glide.with(activity).load(marks.get(position).getSource().getAvatar()).crossFade().centerCrop().into(holder.headIcon);
            if (marks.get(position).getSource().getNickname() != null)
                holder.nameView.setText(marks.get(position).getSource().getNickname());
        }

        // The number serves as both the star count and the rating, so every shown star is filled;
        // 4 gives four filled stars.
        holder.ratingBar.setNumStars(marks.get(position).getNumber());
        holder.ratingBar.setRating(marks.get(position).getNumber());
        // Tag views from the previous binding are removed before the loop below adds this item's
        // tags.
        holder.marksLayout.removeAllViews();
        holder.dateView.setText(marks.get(position).getTitle());
        // Summary and url drive visibility. The content hides on an empty summary, and the reply
        // text shows only for a non-empty url. The button shows only when isDone is true and url
        // is empty, so the reply text and the button are never both visible.
        holder.contentView.setVisibility(TextUtils.isEmpty(marks.get(position).getSummary()) ? View.GONE : View.VISIBLE);
        holder.replyContentView.setVisibility(TextUtils.isEmpty(marks.get(position).getUrl()) ? View.GONE : View.VISIBLE);
        holder.replyButton.setVisibility(marks.get(position).isDone() && TextUtils.isEmpty(marks.get(position).getUrl()) ? View.VISIBLE : View.GONE);
        holder.contentView.setText(marks.get(position).getSummary());
        // The url is joined to a bold label and parsed with Html.fromHtml, so any markup in the
        // reply is rendered rather than shown as text.
        holder.replyContentView.setText(Html.fromHtml("<b>达人回复：</b>" + marks.get(position).getUrl()));
        // A new listener is set on every bind, replacing the one from the holder's earlier item;
        // it captures this bind's position.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, AccMarkReplyActivity.class);
                // getNote is the key sent as markId and matched again in handleActivityResult.
                intent.putExtra("markId", marks.get(position).getNote());
                // Request code 10 must stay equal to the one checked in handleActivityResult.
                activity.startActivityForResult(intent, 10);
            }
        });

        if (marks.get(position).getTags() != null) {
            // Adds one 12sp red TextView per tag. A null tag still adds a chip, just with no text.
            for (int i = 0; i < marks.get(position).getTags().size(); i++) {
                TextView textView = new TextView(activity);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 10dp right margin spaces the chips inside the FlexboxLayout.
                layoutParams.rightMargin = CommonUtils.dipToPx(activity, 10f);
                textView.setLayoutParams(layoutParams);
                textView.setAlpha(0.6f);
                textView.setTextColor(activity.getResources().getColor(R.color.red));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (marks.get(position).getTags().get(i)!=null)
                    textView.setText("#" + marks.get(position).getTags().get(i));
                holder.marksLayout.addView(textView);
            }
        }
    }

    /**
     * Acts only on RESULT_OK for request code 10 with data. The first item whose note equals
     * markId gets markContent as its url, and the loop stops after a single redraw.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10 && data != null) {
            String markId = data.getStringExtra("markId");
            String markContent = data.getStringExtra("markContent");
            for (Lesson note : marks) {
                if (markId.equals(note.getNote())) {
                    note.setUrl(markContent);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Looks up the row's views once, so later binds do not repeat findViewById.
     */
    class MarkViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIcon;
        private TextView nameView;
        private ColoredRatingBar ratingBar;
        private TextView dateView;
        private FlexboxLayout marksLayout;
        private TextView contentView;
        private TextView replyButton;
        private TextView replyContentView;

        public MarkViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            headIcon = (CircleImageView) itemView.findViewById(R.id.civ_head);
            nameView = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            ratingBar = (ColoredRatingBar) itemView.findViewById(R.id.ll_star);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            marksLayout = (FlexboxLayout) itemView.findViewById(R.id.rcv_marks);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            replyButton = (TextView) itemView.findViewById(R.id.tv_reply);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_replyContent);
        }
    }
}
