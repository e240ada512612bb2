// Stand-in for IRecyclerView's OnLoadMoreListener (com.aspsine.irecyclerview): told when the list is scrolled to its end.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
