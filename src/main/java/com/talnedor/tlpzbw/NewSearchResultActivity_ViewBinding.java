/*
 * Binds NewSearchResultActivity's five view fields to views found in a source view by id and type,
 * and clears them again. The constructor fills the fields, and unbind sets them back to null.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewSearchResultActivity_ViewBinding<T extends NewSearchResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewSearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with that id is missing or of another type, so a
    // layout without one of these views fails here.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, 2131299144, "field 'tvSearch'", TextView.class);
    target.ivStyle = Utils.findRequiredViewAsType(source, R.id.iv_style, "field 'ivStyle'", ImageView.class);
    target.tabSpecies = Utils.findRequiredViewAsType(source, R.id.tab_species, "field 'tabSpecies'", TabLayout.class);
    target.pageSpecies = Utils.findRequiredViewAsType(source, R.id.page_species, "field 'pageSpecies'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvSearch = null;
    target.ivStyle = null;
    target.tabSpecies = null;
    target.pageSpecies = null;

    this.target = null;
  }
}
