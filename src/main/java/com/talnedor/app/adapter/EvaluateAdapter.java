/*
 * Shows MarkKeyword entries as tappable text chips in a RecyclerView. Each chip shows getContent,
 * with the "on" background when the item is selected. A tap passes the item and its holder to an
 * optional OnEvaluateClickListener. Nothing here changes an item's selection, so the listener or
 * its owner must update the items and then restyle the holder or call replaceData. The constructor
 * and replaceData both copy entries into the adapter's own list.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.MarkKeyword;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    List<MarkKeyword> items = new ArrayList<>();

    public EvaluateAdapter(ArrayList<MarkKeyword> items, Activity activity) {
        // Copies the entries, so later adds or removes on the caller's list don't change this
        // adapter; the MarkKeyword objects themselves are still shared.
        this.items.addAll(items);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEvaluate((EvaluateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public void replaceData(List<MarkKeyword> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(data);
        // Rebinds every row, so each chip picks up its new text and selection background.
        notifyDataSetChanged();
    }

    public EvaluateViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the XML layout params, while
        // RecyclerView does the attaching.
        return new EvaluateViewHolder(inflater.inflate(R.layout.evaluate_item_layout, parent, false));
    }

    public void bindEvaluate(EvaluateViewHolder holder, int position) {
        // Selected items use the "on" background and unselected items use the plain one.
        boolean selected = items.get(position).isSelected();
        holder.evaluateText.setText(items.get(position).getContent());
        if (selected) {
            holder.evaluateText.setBackground(activity.getResources().getDrawable(R.drawable.icon_evaluate_item_on));
        } else {
            holder.evaluateText.setBackground(activity.getResources().getDrawable(R.drawable.icon_evaluate_item));
        }
        // The click handler keeps the position and holder from this bind. It reads listener when
        // clicked, so setEvaluateListener can be called after rows are bound.
        holder.evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // If no listener has been set, a tap does nothing.
                if (listener != null) {
                    listener.onEvaluate(items.get(position), holder);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Optional; stays null until setEvaluateListener is called.
     */
    private OnEvaluateClickListener listener;

    public void setEvaluateListener(OnEvaluateClickListener listener) {
        this.listener = listener;
    }

    public class EvaluateViewHolder extends RecyclerView.ViewHolder {
        public TextView evaluateText;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            evaluateText = (TextView) itemView.findViewById(R.id.tv_evaluate);
        }
    }

    /**
     * The callback gets the holder as well as the item, so the caller can restyle the tapped chip
     * directly.
     */
    public interface OnEvaluateClickListener {
        void onEvaluate(MarkKeyword notice3, EvaluateViewHolder holder);
    }
}
