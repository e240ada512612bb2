/*
 * Lifecycle for a list section: attach stores the activity and creates the holder, setup stores
 * the host adapter and binds a holder, and refresh asks that adapter to rebind. attach must run
 * before setup, because bindHolder uses the activity.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IViewHolder;

public abstract class BaseModule {
    protected Activity activity;
    protected IViewHolder holder;
    protected RecyclerView.Adapter adapter;

    public IViewHolder getHolder() {
        return holder;
    }

    public BaseModule attach(Activity activity, ViewGroup parent){
        this.activity=activity;
        holder = createHolder(parent);
        return this;
    }

    public void setup(RecyclerView.Adapter adapter,IViewHolder holder){
        this.adapter = adapter;
        this.bindHolder(holder);
    }

    protected abstract IViewHolder createHolder(ViewGroup parent);
    protected abstract void bindHolder(IViewHolder holder);

    public abstract void update(Object data);

    /**
     * Does nothing until setup supplies an adapter.
     */
    public void refresh(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public void release(){

    }
}
