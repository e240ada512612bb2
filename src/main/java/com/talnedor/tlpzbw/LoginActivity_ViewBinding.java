package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns LoginActivity's eleven bound view fields from the inflated source view and nulls them
 * again in unbind, keeping a reference to the activity only in between. The back icon id comes
 * from the com.netease.nim.uikit R class, and all the others come from the app's own R.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing from source, so a layout
    // lacking any of these views fails here instead of later in initViews.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.tvRegisterEmail = Utils.findRequiredViewAsType(source, R.id.tv_registerEmail, "field 'tvRegisterEmail'", TextView.class);
    target.weixinLogin = Utils.findRequiredViewAsType(source, R.id.weixin_login, "field 'weixinLogin'", LinearLayout.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views of the released layout.
    target.ivBack = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.btnNext = null;
    target.tvAgreement = null;
    target.ivAgreement = null;
    target.tvLogin = null;
    target.tvExplain = null;
    target.tvRegisterEmail = null;
    target.weixinLogin = null;
    target.ivClear = null;

    this.target = null;
  }
}
