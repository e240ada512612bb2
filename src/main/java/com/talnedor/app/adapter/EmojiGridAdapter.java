/*
 * Fills a grid of square emoji cells, with one extra delete-icon cell after the last emoji.
 * getCount reports one more cell than there are labels, and getView draws that last position as an
 * ImageView and every other position as a TextView holding the label. Each call builds a new view
 * of cellSize by cellSize pixels with cellSize/8 padding and ignores convertView.
 */
package com.talnedor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private int cellSize;
    private int columns;

    @Override
    public Object getItem(int position) {
        // The delete cell is at position items.size(), so getItem returns null for it instead of
        // reading past the list.
        return position < items.size() ? getLabel(position) : null;
    }

    public EmojiGridAdapter(Context context, List<String> items, int cellSize, int columns) {
        this.context = context;
        this.items = items;
        this.cellSize = cellSize;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // The +1 is the delete cell: 20 emoji give 21 cells, with position 20 as delete.
        return items.size() + 1;
    }

    public String getLabel(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        // The last position is always the delete button, even when items is empty and it is the
        // only cell.
        if (position == getCount() - 1) {
            ImageView imageView = new ImageView(context);
            // Integer division sets the padding: cellSize 64 gives 8 on each side, and 60 gives 7.
            imageView.setPadding(cellSize / 8, cellSize / 8, cellSize / 8, cellSize / 8);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            imageView.setImageResource(R.drawable.icon_emoji_del);
            result = imageView;
        } else {
            TextView textView = new TextView(context);
            textView.setPadding(cellSize / 8, cellSize / 8, cellSize / 8, cellSize / 8);
            textView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            textView.setText(items.get(position));
            // setTextSize with a plain float uses scaled pixels (sp), so emoji size follows the
            // user's font scale.
            textView.setTextSize(20);
            result = textView;
        }
        return result;
    }
}
