/*
 * ButterKnife binding for WriteMindcardActivity. The constructor looks up each of the seven views
 * by id and assigns it to the matching field, and unbind sets them all back to null. It attaches
 * no listeners; the activity sets its own in setupViews.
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

public class WriteMindcardActivity_ViewBinding<T extends WriteMindcardActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if a view is missing or has another type, naming the field in
   * its message. A layout change therefore fails here, not later with a null field.
   */
  @UiThread
  public WriteMindcardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivCard = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'ivCard'", ImageView.class);
    target.etReceiver = Utils.findRequiredViewAsType(source, R.id.et_receiver, "field 'etReceiver'", EditText.class);
    target.etSignature = Utils.findRequiredViewAsType(source, R.id.et_signature, "field 'etSignature'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
    target.btnChooseContent = Utils.findRequiredViewAsType(source, R.id.btn_chooseContent, "field 'btnChooseContent'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCard = null;
    target.etReceiver = null;
    target.etSignature = null;
    target.etContent = null;
    target.tvLimit = null;
    target.btnChooseContent = null;
    target.btnConfirm = null;

    this.target = null;
  }
}
