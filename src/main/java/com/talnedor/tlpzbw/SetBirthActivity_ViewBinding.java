/*
 * Binds SetBirthActivity's annotated view fields to views found in the given source view and
 * clears them again on unbind. The constructor looks up each view by id and casts it to the
 * field's type. Butter Knife's findRequiredViewAsType throws when a required view is missing.
 * unbind nulls every field and the target, so a second unbind fails.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetBirthActivity_ViewBinding<T extends SetBirthActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetBirthActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ageLayout = Utils.findRequiredViewAsType(source, R.id.ageLayout, "field 'ageLayout'", LinearLayout.class);
    target.ageToggle = Utils.findRequiredViewAsType(source, R.id.ageToggle, "field 'ageToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; after the first call target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvSave = null;
    target.tvInfo = null;
    target.tvBirth = null;
    target.tvTime = null;
    target.ageLayout = null;
    target.ageToggle = null;

    this.target = null;
  }
}
