/*
 * Lists reply items in a RecyclerView, each showing the reply text, a prefixed summary of the post
 * it replies to, and a time string. Data only grows, through addReplies. Tapping a row launches
 * whatever the item's remark string parses to as a URI.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.NodeItem;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter {
    Activity activity;
    ArrayList<NodeItem> replies = new ArrayList<>();

    public ReplyAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends rather than replaces, so adding the same page twice shows duplicates. A null list is
     * ignored and triggers no refresh.
     */
    public void addReplies(ArrayList<NodeItem> list) {
        if (list == null) {
            return;
        }
        replies.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row its XML layout params
        // and leaves attaching it to the RecyclerView.
        return new ReplyViewHolder(
                LayoutInflater.from(activity)
                        .inflate(R.layout.profile_reply_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NodeItem item = replies.get(position);
        ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
        holder.contentText.setText(item.getDetail());
        // The fixed prefix is joined directly to the summary, with no separator.
        holder.postContentText.setText("评论帖子" + item.getSummary());
        holder.postTimeText.setText(item.getExtra());
        // The item's remark is used as the link target for the whole row.
        holder.itemLayout.setOnClickListener(new LinkClickListener(item.getRemark()));
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        private TextView contentText;
        private TextView postContentText;
        private TextView postTimeText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content);
            postContentText = (TextView) itemView.findViewById(R.id.postContent);
            postTimeText = (TextView) itemView.findViewById(R.id.postTime);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Holds one row's URL so the click needs no position lookup.
     */
    class LinkClickListener implements View.OnClickListener {
        String url;

        public LinkClickListener(String url) {
            this.url = url;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The intent carries only data and no explicit action. Any exception, such as no
            // matching Activity or Uri.parse receiving null, is printed and the click is dropped.
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
