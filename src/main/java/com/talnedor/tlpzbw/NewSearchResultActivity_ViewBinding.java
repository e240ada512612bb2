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

  /**
   * Runs on the main thread, since it touches views.
   */
  @UiThread
  public NewSearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.a(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSearch = Utils.a(source, 2131299144, "field 'tvSearch'", TextView.class);
    target.ivStyle = Utils.a(source, R.id.iv_style, "field 'ivStyle'", ImageView.class);
    target.tabSpecies = Utils.a(source, R.id.tab_species, "field 'tabSpecies'", TabLayout.class);
    target.pageSpecies = Utils.a(source, R.id.page_species, "field 'pageSpecies'", ViewPager.class);
  }
}
