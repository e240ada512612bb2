/*
 * Binds the income screen's views into the activity's fields, and wires the back view and the
 * right action text to the activity's back() and gotoDate() through debouncing click listeners.
 * The two clickable views are also kept in this binding's own fields. unbind can then detach their
 * listeners after the activity's fields have been nulled. Calling unbind twice throws, because
 * target is null by then.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class MasterIncomActivity_ViewBinding<T extends MasterIncomActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after target.ivBack has already been set to null.
   */
  private View viewIvBack;

  private View viewTvActionRight;

  @UiThread
  public MasterIncomActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The back view is looked up by an id from another package's R class. findRequiredView
    // followed by castView lets the same view be both stored in the field and given the listener.
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores a click that arrives before the previous one has been fully
    // handled, so a quick double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    // Same pattern as the back view: one lookup feeds both the field and the gotoDate click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_action_right, "field 'tvActionRight' and method 'gotoDate'");
    target.tvActionRight = Utils.castView(view, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    viewTvActionRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoDate();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvIncomeCount = Utils.findRequiredViewAsType(source, R.id.tv_income_count, "field 'tvIncomeCount'", TextView.class);
    target.ircyvIncomeDetail = Utils.findRequiredViewAsType(source, R.id.ircyv_income_detail, "field 'ircyvIncomeDetail'", IRecyclerView.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, 2131299053, "field 'tvNothing'", TextView.class);
    target.tvNothingDate = Utils.findRequiredViewAsType(source, R.id.tv_nothing_date, "field 'tvNothingDate'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvActionTitle = null;
    target.tvActionRight = null;
    target.toolbar = null;
    target.tvIncome = null;
    target.tvIncomeCount = null;
    target.ircyvIncomeDetail = null;
    target.tvNothing = null;
    target.tvNothingDate = null;
    target.tvTip = null;

    // Detaching the listeners drops their references to target, and nulling the saved views
    // releases the layout.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvActionRight.setOnClickListener(null);
    viewTvActionRight = null;

    this.target = null;
  }
}
