/*
 * Binds the list, the offline layout, the empty-state layout and its button from the inflated view
 * into a MuQuestionFragment under ButterKnife's Unbinder contract. Each id must exist with the
 * given type, or the lookup fails, naming the field. unbind clears only the target reference and
 * leaves the assigned view fields in place.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class MuQuestionFragment_ViewBinding<T extends MuQuestionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MuQuestionFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }
}
