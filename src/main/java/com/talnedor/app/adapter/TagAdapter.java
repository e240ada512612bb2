/*
 * Backs a grid of tag choices, each cell showing an image loaded from the Operation's action and a
 * caption from its target. It reads the caller's list directly, so the caller must notify the
 * adapter after changing that list.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Operation;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {
    ArrayList<Operation> tagItems;
    Activity activity;

    public TagAdapter(ArrayList<Operation> tagItems, Activity activity) {
        this.tagItems = tagItems;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tagItems.size();
    }

    @Override
    public Object getItem(int position) {
        return tagItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call, so cells are never
        // reused.
        View view = activity.getLayoutInflater().inflate(R.layout.res_tag_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView textView = (TextView) view.findViewById(R.id.word);
        Operation item = tagItems.get(position);
        com.bumptech.glide.Glide.with(activity)
                .load(item.getAction())
                .into(imageView);
        textView.setText(item.getTarget());
        return view;
    }
}
