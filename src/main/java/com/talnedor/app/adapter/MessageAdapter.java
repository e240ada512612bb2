/*
 * Shows Festival entries in a RecyclerView, one row per entry. Each row shows the entry's name
 * and, when it has options, an image loaded with Glide from the first option's label. Tapping the
 * row opens WebActivity with the entry's region passed as the "url" extra. New entries are
 * appended by addItems or prepended by insertItems, and both redraw the whole list. The image size
 * is computed once in the constructor and every view holder uses it.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebActivity;
import com.talnedor.app.entity.Festival;
import com.talnedor.app.entity.Option;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter {

    Activity activity;
    ArrayList<Festival> items = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;

    public MessageAdapter(Activity activity) {
        this.activity = activity;
        // The image is 7/24 of the screen width, and its height keeps a 110:81 ratio using integer
        // math. For a 1080 px screen, 1080*7/24 = 315 and 315*81/110 = 231.
        this.imageWidth = getScreenWidth(activity) * 7 / 24;
        this.imageHeight = imageWidth * 81 / 110;
    }

    public void addItems(ArrayList<Festival> list) {
        if (list != null) {
            // A null list is ignored. Otherwise the entries go after the existing ones, and
            // notifyDataSetChanged rebinds every visible row.
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void insertItems(ArrayList<Festival> list) {
        if (list != null) {
            // The whole batch goes in front of the existing entries and keeps its own order.
            items.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.message_layout, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Festival item = items.get(position);
        MessageViewHolder holder1 = (MessageViewHolder) holder;
        holder1.messageView.setText(item.getName());
        ArrayList<Option> options = item.getOptions();
        // Visibility is set in both branches because holders are recycled, and a reused row may
        // still show the previous entry's image.
        if (options != null && options.size() != 0) {
            holder1.imageView.setVisibility(View.VISIBLE);
            Log.e("wuliAdapter", "onBindViewHolder: " +options.get(0).getLabel());
            Glide.with(activity).load(options.get(0).getLabel()).fitCenter().into(holder1.imageView);
        } else {
            holder1.imageView.setVisibility(View.GONE);
        }
        // A new listener is created on each bind, so a recycled row opens the region of the entry
        // it now shows.
        holder1.container.setOnClickListener(new MessageUrlClickListener(item.getRegion()));
    }

    public long getLastTime() {
        // Returns the timestamp of the last entry in list order, or 0 when the list is empty.
        if (items != null && items.size() != 0) {
            return items.get(items.size() - 1).getTimestamp();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's text, image and clickable container. It also forces the image to the size
     * computed in the constructor.
     */
    class MessageViewHolder extends IViewHolder {
        TextView messageView;
        ImageView imageView;
        RelativeLayout container;

        public MessageViewHolder(View v) {
            super(v);
            messageView = (TextView) v.findViewById(R.id.message);
            imageView = (ImageView) v.findViewById(R.id.img);
            container = (RelativeLayout) v.findViewById(R.id.rl);
            //通过重新设定宽高来控制高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            imageView.setLayoutParams(params);
        }
    }

    class MessageUrlClickListener implements View.OnClickListener {

        String url;

        public MessageUrlClickListener(String url) {
            this.url = url;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to the analytics agent before starting the activity.
            VdsAgent.onClick(this, view);
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

}
