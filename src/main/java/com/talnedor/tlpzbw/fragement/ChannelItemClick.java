/*
 * Binds one UserProfile to a click listener and, after reporting the click to the VdsAgent
 * analytics hook, hands that profile and the tapped view to the fragment's onMuteClick.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.talnedor.app.entity.UserProfile;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChannelItemClick implements View.OnClickListener {
    private final LiveChannelFragment fragment;
    private final UserProfile item;

    /**
     * Each row or item gets its own instance, because the profile is fixed at construction.
     */
    ChannelItemClick(LiveChannelFragment fragment, UserProfile item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.fragment.onMuteClick(this.item, v);
    }
}
