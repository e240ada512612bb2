/*
 * Adapts a list of Blessing entries for a list view.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Blessing;

import java.util.ArrayList;

/**
 * Shows each Blessing's content as centered 14sp text.
 */
public class TextListAdapter extends BaseAdapter {
    private ArrayList<Blessing> items = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list itself, replacing the empty default. A null list makes getCount
     * throw.
     */
    public TextListAdapter(Context context, ArrayList<Blessing> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new TextView for every row and ignores convertView, so no views are reused.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setTextColor(context.getResources().getColor(R.color.dark_light));
        textView.setText(items.get(position).getContent());
        return textView;
    }
}
