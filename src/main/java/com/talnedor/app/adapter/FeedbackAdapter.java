/*
 * Lists FeedbackMessage entries as a two-sided conversation, choosing one of two row layouts for
 * each message by whether it is a response. Messages are only appended, through addItems or
 * addItem, and each call redraws the whole list. getFirstItemId and getLastItemId expose the ids
 * at both ends of the list, with 0 returned for an empty list.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.FeedbackMessage;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private List<FeedbackMessage> items=new ArrayList<>();
    Activity activity;

    public FeedbackAdapter(Activity activity){
        this.activity=activity;
    }
    public void addItems(List<FeedbackMessage> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(FeedbackMessage message){
        items.add(message);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 (a response, as set by getItemViewType) gets the response layout; any other
        // value, 0 for sender messages, gets the sender layout.
        return viewType == 1 ? new ResponseViewHolder(LayoutInflater.from(activity).inflate(R.layout.feedback_response,null,false)) : new SenderViewHolder(LayoutInflater.from(activity).inflate(R.layout.feedback_sender,null,false));
    }
    public int getFirstItemId() {
        // An empty list yields 0 instead of throwing on get(0), so callers get 0 when nothing has
        // been loaded yet.
        if (items.size() == 0) {
            return 0;
        }

        return items.get(0).getId();
    }

    public int getLastItemId() {
        if (items.size() == 0) {
            return 0;
        }

        return items.get(items.size() - 1).getId();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeedbackMessage item=items.get(position);
        // Branching on isResponse matches getItemViewType, so each cast here matches the holder
        // type onCreateViewHolder built for this position.
        if (item.isResponse()){
            ResponseViewHolder rh=(ResponseViewHolder)holder;
            rh.showView.setText(item.getContent());
        }else {
            SenderViewHolder sh=(SenderViewHolder)holder;
            sh.showView.setText(item.getContent());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for responses and 0 otherwise, the two values onCreateViewHolder switches on.
        return items.get(position).isResponse()?1:0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SenderViewHolder extends IViewHolder{
        TextView showView;
        public SenderViewHolder(View itemView) {
            super(itemView);
            showView=(TextView)itemView.findViewById(R.id.show);
        }
    }
    class ResponseViewHolder extends IViewHolder{
        TextView showView;
        public ResponseViewHolder(View itemView) {
            super(itemView);
            showView=(TextView)itemView.findViewById(R.id.show);
        }
    }
}
