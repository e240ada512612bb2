/*
 * Binds a VoiceActivity to one ImageView and Button pair; each click is logged via GrowingIO's
 * VdsAgent, then toggleNoticeCheck gets that pair plus the clicked view, so an instance always
 * acts on the same two widgets.
 */
package com.talnedor.tlpzbw;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class VoiceImageButtonClick implements View.OnClickListener {
    private final VoiceActivity activity;
    private final ImageView imageView;
    private final Button button;

    VoiceImageButtonClick(VoiceActivity activity, ImageView imageView, Button button) {
        this.activity = activity;
        this.imageView = imageView;
        this.button = button;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.toggleNoticeCheck(imageView, button, view);
    }
}
