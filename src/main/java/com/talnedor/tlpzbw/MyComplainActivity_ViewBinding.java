/*
 * ButterKnife binding for MyComplainActivity. The constructor finds the back button, tab layout
 * and pager in source by id, checking each view's type and naming the field in any error. unbind
 * sets those fields back to null.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyComplainActivity_ViewBinding<T extends MyComplainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyComplainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tabLayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
