// Stand-in for IRecyclerView's OnRefreshListener (com.aspsine.irecyclerview): told when the list is pulled to refresh.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
