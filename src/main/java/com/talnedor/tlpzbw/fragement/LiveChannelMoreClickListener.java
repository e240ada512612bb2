/*
 * Reports each click to VdsAgent, then forwards the clicked view to the owning
 * LiveChannelFragment's onActionClick; the owner is its only state.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final   class LiveChannelMoreClickListener implements View.OnClickListener {
    private final LiveChannelFragment owner;

    LiveChannelMoreClickListener(LiveChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    @Instrumented
    public void onClick(View view) {

        VdsAgent.onClick(this,view);
        owner.onActionClick(view);

    }
}
