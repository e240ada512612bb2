/*
 * Fills ListView rows from UploadData items. Each row shows getUrl as the name, getThumbUrl as a
 * description line that is hidden when empty, and the getImages strings joined into one line of
 * "#" words. getView inflates a row and its holder only when no recycled view is given; otherwise
 * it reuses the holder stored in the view's tag. The list passed to the constructor is kept by
 * reference.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.UploadData;

import java.util.ArrayList;
import java.util.List;

/**
 * 骰子说明 列表 Adapter
 */
public class DiceExplainAdapter extends BaseAdapter{
    /**
     * Only an initial value; the constructor replaces it with the caller's list.
     */
    private ArrayList<UploadData> items = new ArrayList<>();
    private Activity activity;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }


    public DiceExplainAdapter(Activity activity, ArrayList<UploadData> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public UploadData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiceExplainViewHolder holder;
        // A new row is inflated only when the ListView has none to recycle; the holder is kept in
        // the tag so findViewById runs once per row.
        if (convertView == null) {
            holder = new DiceExplainViewHolder();
            convertView = View.inflate(activity, R.layout.item_dice_explain, null);
            holder.nameText = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.wordsText = (TextView) convertView.findViewById(R.id.tv_words);
            convertView.setTag(holder);
        } else {
            holder = (DiceExplainViewHolder) convertView.getTag();
        }

        UploadData data = getItemAt(position);
        holder.nameText.setText(data.getUrl());
        holder.descText.setText(data.getThumbUrl());

        // Builds the words line: images ["a", "b"] give "#a  #b  ", including the trailing spaces;
        // an empty list gives an empty line. getImages must not return null, or the loop throws a
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        List<String> list = data.getImages();
        for (String s :
                list) {
            sb.append("#" + s + "  ");
        }
        holder.wordsText.setText(sb.toString());
        // TextUtils.isEmpty treats null and "" alike, so either hides the description. Visibility
        // is set on every bind because rows are reused.
        holder.descText.setVisibility(TextUtils.isEmpty(data.getThumbUrl()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class DiceExplainViewHolder {
        TextView nameText;
        TextView descText;
        TextView wordsText;

    }
}
