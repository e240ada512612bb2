/*
 * Click handler tied to one Result fixed at construction; each click goes first to the GrowingIO
 * VdsAgent hook, then to HomepageActivity.openGiftMore with that Result and the clicked view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.talnedor.app.entity.Result;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HomepageGiftMoreClickListener implements View.OnClickListener {
    private final HomepageActivity activity;
    private final Result result;

    HomepageGiftMoreClickListener(HomepageActivity activity, Result result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.openGiftMore(result, view);
    }
}
