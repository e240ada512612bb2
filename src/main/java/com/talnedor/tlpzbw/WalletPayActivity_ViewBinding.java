/*
 * Assigns the activity's view fields from the views found in a layout, and clears them again. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which fails at bind time when a
 * view is absent or of the wrong class; the description string names the field in that error.
 * unbind sets every bound field back to null and drops the target.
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

import com.talnedor.tlpzbw.view.PayPsdInputView;

/**
 * Provides unbinding from instances of {@link WalletPayActivity}
 */
public class WalletPayActivity_ViewBinding<T extends WalletPayActivity> implements Unbinder {

    /**
     * Non-null only between construction and unbind; null marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public WalletPayActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Assignments go straight into the @BindView fields of WalletPayActivity, which is why
        // those fields cannot be private.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.passLayout = Utils.findRequiredViewAsType(source, R.id.passLayout, "field 'passLayout'", LinearLayout.class);
        target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", RelativeLayout.class);
        target.inputPwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'inputPwd'", PayPsdInputView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tvLess = Utils.findRequiredViewAsType(source, R.id.tv_less, "field 'tvLess'", TextView.class);
        target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwdLayout, "field 'pwdLayout'", RelativeLayout.class);
        target.lessPayLayout = Utils.findRequiredViewAsType(source, R.id.lessPayLayout, "field 'lessPayLayout'", LinearLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds no target and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivClose = null;
        target.tvValue = null;
        target.tvBalance = null;
        target.passLayout = null;
        target.tvForget = null;
        target.btnAction = null;
        target.payLayout = null;
        target.inputPwd = null;
        target.tvInfo = null;
        target.tvLess = null;
        target.pwdLayout = null;
        target.lessPayLayout = null;
        target.tvCancel = null;
        target.tvOpen = null;

        // Releasing the target after clearing the fields lets the activity and its views be
        // garbage-collected.
        this.target = null;
    }
}
