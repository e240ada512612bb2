/*
 * Binds QuestionDetailActivity's list, back button and title layout, and makes a click on the back
 * button call target.close. unbind nulls the three fields, removes the click listener and drops
 * both references; a second call throws.
 */
package com.talnedor.tlpzbw;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class QuestionDetailActivity_ViewBinding<T extends QuestionDetailActivity> implements Unbinder {
  protected T target;

  private View backView;

  @android.support.annotation.UiThread
  public QuestionDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listDetail = Utils.findRequiredViewAsType(source, R.id.list_detail, "field 'listDetail'", IRecyclerView.class);
    // The back view is looked up once and serves both the field and the click handler, and the
    // message names both uses for a missing-view error.
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'close'");
    target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept here as well as in the target, so unbind can still remove the listener after it has
    // nulled target.ivBack.
    backView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the next
    // main-thread frame, so a fast double tap calls close only once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listDetail = null;
    target.ivBack = null;
    target.titleLayout = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
