/*
 * Forwards a tap to the owning LiveChannelFragment's onWelfareCloseClick after reporting the click
 * to the VdsAgent analytics hook, so one instance serves one fragment.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChannelWelfareCloseClick implements View.OnClickListener {
    private final LiveChannelFragment fragment;

    ChannelWelfareCloseClick(LiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.fragment.onWelfareCloseClick(v);
    }
}
