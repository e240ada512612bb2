/*
 * Binds a CountdayCardActivity's back and share ImageViews, its indicator LinearLayout and its
 * MyAutoSwitchPager to its fields by resource id. Each lookup fails if the view is missing or of
 * the wrong type. unbind() nulls all of these fields and then the target.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyAutoSwitchPager;

public class CountdayCardActivity_ViewBinding<T extends CountdayCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CountdayCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    target.cardPager = Utils.findRequiredViewAsType(source, R.id.cardPager, "field 'cardPager'", MyAutoSwitchPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null target left by an earlier unbind is what makes a repeated call throw here instead
    // of writing to the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.ivShare = null;
    target.indicator = null;
    target.cardPager = null;

    this.target = null;
  }
}
