/*
 * Binds TwoFragment's tabLayout and pager from the inflated view by id, and fails if either view
 * is missing or has the wrong type. unbind clears both fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class TwoFragment_ViewBinding<T extends TwoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TwoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.pager = null;

    this.target = null;
  }
}
