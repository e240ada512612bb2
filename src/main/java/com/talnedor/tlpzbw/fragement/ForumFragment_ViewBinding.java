/*
 * Binds ForumFragment's tab layout, pager and no-internet layout by id, and makes a click on the
 * no-internet layout call retryInternet. unbind nulls those fields, removes that click listener
 * and throws if called a second time.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class ForumFragment_ViewBinding<T extends ForumFragment> implements Unbinder {
  protected T target;

  private View noInternetView;

  @UiThread
  public ForumFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.noInternetLayout, "field 'noInternetLayout' and method 'retryInternet'");
    target.noInternetLayout = Utils.castView(view, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    // noInternetView keeps the clicked view so that unbind can still detach its listener after
    // target.noInternetLayout has been nulled.
    noInternetView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, before its posted
    // re-enable has run, so a fast double tap triggers a single retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryInternet();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.noInternetLayout = null;

    noInternetView.setOnClickListener(null);
    noInternetView = null;

    this.target = null;
  }
}
