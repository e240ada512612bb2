/*
 * Drives a RecyclerView whose rows are rendered by pluggable modules, one module per view type.
 * setData copies and sorts the row list, and each row's getX value serves as its view type.
 * getOrCreateDelegate lazily builds a module for a type through AdapterFactory and caches it.
 * onCreateViewHolder takes the holder from the cached module, onBindViewHolder asks the same
 * module to set it up, and bindItem pushes data into a module even before any row of its type is
 * shown.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnedor.app.entity.Point;
import com.talnedor.app.utils.AdapterFactory;
import com.talnedor.app.utils.DescendingEntityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DelegateAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private HashMap<Integer, BaseModule> delegates = new HashMap<Integer, BaseModule>();
    private ArrayList<Point> items = new ArrayList<Point>();

    public DelegateAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is copied rather than kept, so later changes to the caller's list do not reach the
     * adapter; a null argument clears all rows.
     */
    public void setData(ArrayList<Point> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        Collections.sort(items, new DescendingEntityComparator());
        notifyDataSetChanged();
    }

    public void bindItem(int type, Object data) {
        // A module created here is attached with no parent view group, since none is at hand
        // outside onCreateViewHolder.
        BaseModule d = getOrCreateDelegate(type, null);
        d.update(data);
    }

    private BaseModule getOrCreateDelegate(int type, ViewGroup parent) {
        BaseModule d = delegates.get(type);
        if (d == null) {
            d = AdapterFactory.createAdapter(type).attach(activity, parent);
            delegates.put(type, d);
        }
        return d;
    }

    /**
     * Dropping the cached module means the next lookup for this type builds a fresh one through
     * AdapterFactory.
     */
    public void removeDelegate(int type) {
        if (delegates != null) {
            delegates.remove(type);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getX();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public com.aspsine.irecyclerview.IViewHolder createHolder(ViewGroup parent, int viewType) {
        return getOrCreateDelegate(viewType, parent).getHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((com.aspsine.irecyclerview.IViewHolder) holder, position);
    }

    public void bindHolder(com.aspsine.irecyclerview.IViewHolder holder, int position) {
        int type = getItemViewType(position);
        BaseModule d = delegates.get(type);
        // Binding is skipped when no module is cached for the type, for example after
        // removeDelegate.
        if (d != null) {
            d.setup(this, holder);
        }
    }

    public void onItemClick(int position) {
        // Positions at or past the end of the list are ignored.
        if (position >= items.size()) {
            return;
        }
        int type = items.get(position).getX();
        BaseModule d = getOrCreateDelegate(type, null);
        d.release();
    }

}
