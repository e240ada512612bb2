/*
 * Backs a ListView of string options where the selected value is drawn red and the others dark.
 * Tapping a label stores its text as the selection, redraws the list and then tells the
 * SelectionListener. The selection is matched by string equality, so duplicate strings all
 * highlight together. A null selectedValue leaves every row dark.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {

    ArrayList<String> options;
    Activity activity;
    SelectionListener listener;
    /**
     * Holds the selected text, not an index. It starts as the value passed in and changes on each
     * tap.
     */
    private String selectedValue;

    public OptionAdapter(ArrayList<String> options, Activity activity, String selectedValue, SelectionListener listener) {
        this.options = options;
        this.selectedValue = selectedValue;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Called with the tapped option's text after the list has been redrawn.
     */
    public interface SelectionListener {
        void onSelected(String value);
    }

    class OptionViewHolder {
        TextView label;
    }

    @Override
    public View getView(int view, View convertView, ViewGroup viewGroup) {
        OptionViewHolder holder = null;
        // Inflates a row only when there is no recycled view. Otherwise it reuses the holder
        // stored in the view's tag.
        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.filter_city_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.show);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        holder.label.setText(options.get(view));
        // Red when this option equals the current selection, dark otherwise. For example, with
        // selectedValue "B", only the "B" row is red.
        holder.label.setTextColor(activity.getResources().getColor(options.get(view).equals(selectedValue) ? R.color.red : R.color.dark));
        // The click listener is attached to the label, not to the row, and is rebuilt on each call
        // so a recycled row reports its current text.
        holder.label.setOnClickListener(new OptionClickListener(options.get(view)));
        return convertView;
    }

    class OptionClickListener implements View.OnClickListener {

        String value;

        public OptionClickListener(String value) {
            this.value = value;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Order matters: the selection is updated before notifyDataSetChanged so the redraw
            // shows the new highlight, and only then is the listener told.
            selectedValue = value;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(value);
            }
        }
    }
}
