package com.talnedor.tlpzbw;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.api.QiniuUploadResp;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a click on one uploaded item to TarotDivineGameActivity.onUploadedItemClick. The
 * upload response, text view and layout params are fixed at construction, so each instance acts on
 * its own item.
 */
final class TarotDivineUploadClick implements View.OnClickListener {
    private final TarotDivineGameActivity activity;
    private final QiniuUploadResp uploadResp;
    private final TextView textView;
    private final RelativeLayout.LayoutParams layoutParams;

    TarotDivineUploadClick(TarotDivineGameActivity activity, QiniuUploadResp uploadResp, TextView textView, RelativeLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.uploadResp = uploadResp;
        this.textView = textView;
        this.layoutParams = layoutParams;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onUploadedItemClick(uploadResp, textView, layoutParams, view);
    }
}
