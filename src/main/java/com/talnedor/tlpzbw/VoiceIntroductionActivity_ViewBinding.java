/*
 * Binds the activity's eleven view fields to views found under the inflated layout, and clears
 * them again. The constructor looks up each id with findRequiredViewAsType and casts the view to
 * the field's type. The quoted field name labels the error raised when the view is missing or of
 * another type. unbind nulls every field and then target, so it can succeed only once; a second
 * call throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VoiceIntroductionActivity_ViewBinding<T extends VoiceIntroductionActivity> implements Unbinder {
    /**
     * Null after unbind, and the guard in unbind relies on that.
     */
    protected T target;

    @UiThread
    public VoiceIntroductionActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The iv_icon view backs the ivBack field, which the activity uses as its back control.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivBack'", ImageView.class);
        target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_playTime, "field 'tvPlayTime'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_recordTime, "field 'tvRecordTime'", TextView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
        target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
        target.recordLayout = Utils.findRequiredViewAsType(source, R.id.recordLayout, "field 'recordLayout'", LinearLayout.class);
        target.tvRecordTimePlay = Utils.findRequiredViewAsType(source, R.id.tv_recordTime_play, "field 'tvRecordTimePlay'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Detects a repeated unbind before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivBack = null;
        target.tvPlayTime = null;
        target.progress = null;
        target.tvRecordTime = null;
        target.ivPlay = null;
        target.ivStart = null;
        target.ivDel = null;
        target.tvState = null;
        target.btnCommit = null;
        target.recordLayout = null;
        target.tvRecordTimePlay = null;
        this.target = null;
    }
}
