/*
 * Connects UserCertifyActivity's seven view fields to views found under a source view, and clears
 * them again on unbind. The binding holds its target until unbind, which can succeed only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserCertifyActivity_ViewBinding<T extends UserCertifyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public UserCertifyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing or the view has
        // another type, so a layout mismatch fails at bind time instead of as a later null.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etCard = Utils.findRequiredViewAsType(source, R.id.et_card, "field 'etCard'", EditText.class);
        target.btnCertify = Utils.findRequiredViewAsType(source, R.id.btn_certify, "field 'btnCertify'", Button.class);
        target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    /**
     * Subclasses that override this must call super so these fields are cleared.
     */
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etName = null;
        target.etCard = null;
        target.btnCertify = null;
        target.tvServer = null;
        target.tvInfo = null;
        target.ivClear = null;
        target.tvError = null;

        this.target = null;
    }
}
