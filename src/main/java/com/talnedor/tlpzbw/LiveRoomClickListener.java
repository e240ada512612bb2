/*
 * Click handler that reports each click to the GrowingIO VdsAgent hook, then calls showChannelPage
 * on the LiveRoomActivity given at construction, with the view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveRoomClickListener implements View.OnClickListener {
    private final LiveRoomActivity activity;

    LiveRoomClickListener(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.showChannelPage(view);
    }
}
