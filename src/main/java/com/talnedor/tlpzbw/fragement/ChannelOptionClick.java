/*
 * Binds one LiveUserResp to a click listener and, after reporting the click to the VdsAgent
 * analytics hook, passes it with the tapped view to the fragment's onFollowClicked.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.talnedor.api.LiveUserResp;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChannelOptionClick implements View.OnClickListener {
    private final LiveChannelFragment fragment;
    private final LiveUserResp option;

    /**
     * The option is fixed at construction, so each clickable user entry needs its own instance.
     */
    ChannelOptionClick(LiveChannelFragment fragment, LiveUserResp option) {
        this.fragment = fragment;
        this.option = option;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.fragment.onFollowClicked(this.option, v);
    }
}
