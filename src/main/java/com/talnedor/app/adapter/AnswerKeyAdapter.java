/*
 * Shows a list of QiniuUploadResp entries as RecyclerView rows, each row giving an entry's name
 * followed by a colon and its tips text. The list stays empty until setItems replaces it and
 * redraws everything, and the framework overrides simply forward to createKeyViewHolder and
 * bindKeyViewHolder.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.QiniuUploadResp;

import java.util.ArrayList;

public class AnswerKeyAdapter extends RecyclerView.Adapter {

    private ArrayList<QiniuUploadResp> items = new ArrayList<>();
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a KeyViewHolder for every view type.
        bindKeyViewHolder((KeyViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeyViewHolder(parent,viewType);

    }


    class KeyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView tipsView;

        public KeyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_key);
            tipsView = (TextView) itemView.findViewById(R.id.tv_first);

        }
    }

    public AnswerKeyAdapter(Activity activity) {
        this.activity = activity;

    }

    public KeyViewHolder createKeyViewHolder(ViewGroup parent, int viewType) {

        View convertView=LayoutInflater.from(activity).inflate(R.layout.answer_key_item_layout, null);
        KeyViewHolder keyViewHolder=new KeyViewHolder(convertView);
        return keyViewHolder;

    }

    /**
     * A null name or tips becomes an empty string, so a recycled row never keeps the text it
     * showed before; a name "Q1" is shown as "Q1:".
     */
    public void bindKeyViewHolder(KeyViewHolder holder, int position) {

        if (items.get(position).getName()!=null){

            holder.nameView.setText(items.get(position).getName() + ":");

        } else {
            holder.nameView.setText("");
        }

        if(items.get(position).getTips()!=null){

            holder.tipsView.setText(items.get(position).getTips());

        } else {
            holder.tipsView.setText("");
        }



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<QiniuUploadResp> items) {
        // The caller's list is kept by reference, so later changes to it show up on the next bind
        // after the adapter is notified.
        this.items = items;
        notifyDataSetChanged();

    }

}
