/*
 * Connects the activity's nine @BindView fields to views in a layout and later clears them. The
 * constructor looks up each id under the source view and casts it to the field's type. unbind
 * nulls the same fields so the views can be released with the activity, and it may run only once
 * after binding.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.FontTab;

public class TaskCouponsActivity_ViewBinding<T extends TaskCouponsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TaskCouponsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field when an id is missing or the
        // view has another type, so the layout must contain every one of these ids.
        target.backLayout = Utils.findRequiredViewAsType(source, R.id.backLayout, "field 'backLayout'", LinearLayout.class);
        target.fontTab = Utils.findRequiredViewAsType(source, R.id.fontTab, "field 'fontTab'", FontTab.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.tvAvaiable = Utils.findRequiredViewAsType(source, R.id.tv_avaiable, "field 'tvAvaiable'", TextView.class);
        target.tvUsed = Utils.findRequiredViewAsType(source, R.id.tv_used, "field 'tvUsed'", TextView.class);
        target.tvUseless = Utils.findRequiredViewAsType(source, R.id.tv_useless, "field 'tvUseless'", TextView.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", LinearLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backLayout = null;
        target.fontTab = null;
        target.titleLayout = null;
        target.tvAvaiable = null;
        target.tvUsed = null;
        target.tvUseless = null;
        target.rg = null;
        target.pager = null;
        target.container = null;

        this.target = null;
    }
}
