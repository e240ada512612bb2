/*
 * Binds AccompanyHistoryActivity's title, tab strip, back button and pager from a root view, and
 * clears them in unbind. Each lookup checks the id and type and fails if the view is missing. The
 * back button uses an id from com.netease.nim.uikit's R class, as the activity's annotation does.
 * unbind nulls all four fields and the target, so calling it twice throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AccompanyHistoryActivity_ViewBinding<T extends AccompanyHistoryActivity> implements
        Unbinder {
    protected T target;

    @UiThread
    public AccompanyHistoryActivity_ViewBinding(T target, View view){
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tabOption = Utils.findRequiredViewAsType(view, R.id.tab_option, "field 'tabOption'", TabLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tabOption = null;
        target.ivBack = null;
        target.pager = null;

        this.target = null;
    }
}
