// Stand-in for IRecyclerView's IViewHolder (com.aspsine.irecyclerview): the view holder of the adapters put into an IRecyclerView.
package com.aspsine.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class IViewHolder extends RecyclerView.ViewHolder {
    public IViewHolder(View itemView) {
        super(itemView);
    }
}
