// Stand-in for IRecyclerView's RefreshTrigger (com.aspsine.irecyclerview): a refresh header that
// implements it follows the pull, the refresh and its end.
package com.aspsine.irecyclerview;

public interface RefreshTrigger {
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    void onMove(boolean finished, boolean automatic, int moved);

    void onRefresh();

    void onRelease();

    void onComplete();

    void onReset();
}
