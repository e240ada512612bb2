/*
 * Fills the view fields of a ChooseDateActivity from its layout and clears them again, following
 * ButterKnife's binding pattern behind ButterKnife.bind. The constructor looks up each required id
 * in source and assigns the view to the matching field on target. unbind sets every one of those
 * fields back to null and drops the target, so the binding can be used only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.CustomWheelView;

public class ChooseDateActivity_ViewBinding<T extends ChooseDateActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ChooseDateActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // string names the field in that error.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_startDate, "field 'tvStartDate'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_endDate, "field 'tvEndDate'", TextView.class);
        // The fields declared as plain View use findRequiredView, which does no type cast.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.wheelYear = Utils.findRequiredViewAsType(source, R.id.wheel_year, "field 'wheelYear'", CustomWheelView.class);
        target.wheelMonth = Utils.findRequiredViewAsType(source, R.id.wheel_month, "field 'wheelMonth'", CustomWheelView.class);
        target.wheelDay = Utils.findRequiredViewAsType(source, R.id.wheel_day, "field 'wheelDay'", CustomWheelView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        target.startLayout = Utils.findRequiredViewAsType(source, R.id.startLayout, "field 'startLayout'", LinearLayout.class);
        target.endLayout = Utils.findRequiredViewAsType(source, R.id.endLayout, "field 'endLayout'", LinearLayout.class);
        target.dividerStart = Utils.findRequiredView(source, R.id.divider_start, "field 'dividerStart'");
        target.dividerEnd = Utils.findRequiredView(source, R.id.divider_end, "field 'dividerEnd'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, after target has been cleared, throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivClose = null;
        target.tvMode = null;
        target.tvStartDate = null;
        target.tvEndDate = null;
        target.divider = null;
        target.wheelYear = null;
        target.wheelMonth = null;
        target.wheelDay = null;
        target.btnConfirm = null;
        target.startLayout = null;
        target.endLayout = null;
        target.dividerStart = null;
        target.dividerEnd = null;

        // Clearing target marks the binding as spent and stops it from holding the activity.
        this.target = null;
    }
}
