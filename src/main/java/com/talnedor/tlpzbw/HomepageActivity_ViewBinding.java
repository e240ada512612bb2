/*
 * Connects HomepageActivity's view fields to views in a given layout and wires two click handlers;
 * unbind undoes both. The constructor looks up each required view by id and casts it, throwing if
 * one is absent. It keeps the back and edit-info views so unbind can remove their listeners.
 * unbind may run once: it nulls every field it set and then target, and a second call throws
 * IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class HomepageActivity_ViewBinding<T extends HomepageActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove its click listener.
     */
    private View backView;

    private View editInfoView;

    @UiThread
    public HomepageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
        target.actionImg = Utils.findRequiredViewAsType(source,R.id.iv_action, "field 'actionImg'", ImageView.class);
        // This id comes from the nim uikit R class, not the app's. The description string names
        // both the field and the method, for error messages.
        View view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'doFinish'");
        target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not call
        // doFinish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.doFinish();
            }
        });

        View view2 = Utils.findRequiredView(source,R.id.editInfoBtn, "field 'editInfoBtn' and method 'gotoEdit'");
        target.editInfoBtn = Utils.castView(view2,R.id.editInfoBtn,"field 'editInfoBtn'",TextView.class);
        editInfoView = view2;
        editInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoEdit();
            }
        });

        target.titleLayout = Utils.findRequiredViewAsType(source,R.id.titleLayout,"field 'titleLayout'",RelativeLayout.class);
        target.actionLayout = Utils.findRequiredViewAsType(source,R.id.actionLayout,"field 'actionLayout'",LinearLayout.class);
        target.tvLeft = Utils.findRequiredViewAsType(source,R.id.tv_left,"field 'tvLeft'",TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source,R.id.tv_right,"field 'tvRight'",TextView.class);
        target.ivTitleBG = Utils.findRequiredViewAsType(source,R.id.iv_titleBG,"field 'ivTitleBG'",ImageView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        // Listeners are removed before the fields are nulled, so these views no longer hold
        // callbacks into the activity.
        backView.setOnClickListener(null);
        target.ivBack = null;
        target.actionImg = null;

        editInfoView.setOnClickListener(null);
        target.editInfoBtn = null;

        target.titleLayout = null;
        target.actionLayout = null;
        target.tvLeft = null;
        target.tvRight = null;
        target.ivTitleBG = null;


        this.target = null;
    }
}
