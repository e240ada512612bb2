/*
 * Puts the nine required views of SetNameActivity into its package-visible fields by id, throwing
 * when any is missing or of another type, and clears them on unbind. Two ids, iv_back and tv_name,
 * come from the uikit library's R class instead of this package's, so the layout must carry those
 * ids.
 */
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

public class SetNameActivity_ViewBinding<T extends SetNameActivity> implements Unbinder {
  protected T target;

  /**
   * Every view is resolved from source during construction, so the layout must already be inflated
   * when this runs.
   */
  @UiThread
  public SetNameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.btnCertify = Utils.findRequiredViewAsType(source, R.id.btn_certify, "field 'btnCertify'", Button.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certifyState, "field 'ivCertifyState'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once: it nulls the target, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.tvInfo = null;
    target.tvName = null;
    target.etName = null;
    target.btnCertify = null;
    target.infoLayout = null;
    target.ivCertifyState = null;

    this.target = null;
  }
}
