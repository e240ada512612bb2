/*
 * Attaches SetSexActivity's back icon, save text and the two radio buttons to views found by id in
 * the source view, and clears them on unbind. The back icon's id comes from the uikit library's R
 * class. findRequiredViewAsType is given each field's name for its failure message when a view is
 * missing or has a different type.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetSexActivity_ViewBinding<T extends SetSexActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetSexActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvSave = null;
    target.male = null;
    target.female = null;

    this.target = null;
  }
}
