/*
 * ButterKnife binding for the payment dialog. The constructor looks up each view by id inside
 * source, casts it, and assigns it to the matching field of target. Missing views make
 * findRequiredViewAsType throw, with the field name in the message. unbind clears all ten fields
 * and drops target.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyListView;

public class InterlocutionPayDialogActivity_ViewBinding<T extends InterlocutionPayDialogActivity> implements Unbinder {
    protected T target;

    @UiThread
    public InterlocutionPayDialogActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.gridPrice = Utils.findRequiredViewAsType(source, R.id.gridPrice, "field 'gridPrice'", GridView.class);
        target.payTitle = Utils.findRequiredViewAsType(source, R.id.payTitle, "field 'payTitle'", RelativeLayout.class);
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        // rootLayout's id comes from the uikit resource class, not the app's own.
        target.rootLayout = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.tvTitleChoose = Utils.findRequiredViewAsType(source, R.id.tv_title_choose, "field 'tvTitleChoose'", TextView.class);
        target.rlValue = Utils.findRequiredViewAsType(source, R.id.rl_value, "field 'rlValue'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tvValue = null;
        target.gridPrice = null;
        target.payTitle = null;
        target.listPay = null;
        target.btnAction = null;
        target.tvExplain = null;
        target.rootLayout = null;
        target.tvTitleChoose = null;
        target.rlValue = null;
    }
}
