/*
 * Binds a CountDownCardActivity's card ViewPager and its back and share ImageViews to its fields
 * by resource id; each lookup fails if the view is absent or of another type. unbind() clears
 * those fields and drops the target, so a second call throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CountDownCardActivity_ViewBinding<T extends CountDownCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CountDownCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cardPager = Utils.findRequiredViewAsType(source, R.id.cardPager, "field 'cardPager'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardPager = null;
    target.ivBack = null;
    target.ivShare = null;

    this.target = null;
  }
}
