package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns RecommFindActivity's three annotated fields from the layout; ButterKnife's Utils throws
 * if a required view is missing or of the wrong type.
 */
public class RecommFindActivity_ViewBinding<T extends RecommFindActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecommFindActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tabOption = Utils.findRequiredViewAsType(source, R.id.tab_option, "field 'tabOption'", TabLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; it nulls each field, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabOption = null;
    target.ivBack = null;
    target.pager = null;

    this.target = null;
  }
}
