/*
 * A click listener tied to one Live row. It reports the click to VdsAgent, then passes the Live
 * and the clicked view to LiveListAdapter.openLiveUrl.
 */
package com.talnedor.app.adapter;

import android.view.View;

import com.talnedor.app.entity.Live;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 直播列表点击事件的监听器，用于打开直播的链接
 */
final class LiveItemClickListener implements View.OnClickListener {

    private final LiveListAdapter adapter;
    private final Live live;

    LiveItemClickListener(LiveListAdapter adapter, Live live) {
        this.adapter = adapter;
        this.live = live;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.openLiveUrl(live, v);
    }

}
