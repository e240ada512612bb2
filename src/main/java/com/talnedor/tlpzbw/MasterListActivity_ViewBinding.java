/*
 * Looks up the views of a master list screen in a source view and stores them in seventeen fields
 * of a MasterListActivity, then clears those fields again on unbind. The constructor does every
 * lookup at once, and unbind nulls the same seventeen fields before dropping its own target
 * reference, so one instance binds once and can unbind once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

/**
 * Generic over the activity type, so a subclass of MasterListActivity can be bound through the
 * same code.
 */
public class MasterListActivity_ViewBinding<T extends MasterListActivity> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread. Each lookup throws if its id is missing from source or the view
     * has another type, so the layout must contain all seventeen views.
     */
    @UiThread
    public MasterListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The back icon's id comes from the resource class of the com.netease.nim.uikit package
        // rather than this app's R.
        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        // viewPrice, viewHuman and viewMark are looked up as plain View, so no cast is checked for
        // them.
        target.viewPrice = Utils.findRequiredView(source, R.id.view_price, "field 'viewPrice'");
        target.tvHuman = Utils.findRequiredViewAsType(source, R.id.tv_human, "field 'tvHuman'", TextView.class);
        target.viewHuman = Utils.findRequiredView(source, R.id.view_human, "field 'viewHuman'");
        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
        target.viewMark = Utils.findRequiredView(source, R.id.view_mark, "field 'viewMark'");
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", RelativeLayout.class);
        target.icyList = Utils.findRequiredViewAsType(source, R.id.icy_list, "field 'icyList'", IRecyclerView.class);
        target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tv_nointernet, "field 'tvNointernet'", TextView.class);
        target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
        target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", LinearLayout.class);
        target.ivArrowUp = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'ivArrowUp'", ImageView.class);
        target.ivArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'ivArrowDown'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here because the target reference was cleared at the end of the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvActionTitle = null;
        target.titleLayout = null;
        target.tvPrice = null;
        target.viewPrice = null;
        target.tvHuman = null;
        target.viewHuman = null;
        target.tvMark = null;
        target.viewMark = null;
        target.tabLayout = null;
        target.icyList = null;
        target.tvNointernet = null;
        target.noInternetLayout = null;
        target.btnRefresh = null;
        target.rlNothing = null;
        target.ivArrowUp = null;
        target.ivArrowDown = null;

        // Cleared last so that the guard above detects a repeated unbind.
        this.target = null;
    }
}
