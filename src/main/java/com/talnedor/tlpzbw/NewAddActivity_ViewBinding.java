/*
 * Binds six tappable views and two display-only views of a NewAddActivity layout to the activity's
 * fields. Each tap is routed to the matching goto method through a debouncing listener. The
 * constructor looks up each view by id in the source view, casts it to the field's type and keeps
 * its own reference to each clickable view. A missing id or a wrong view type fails inside that
 * lookup while the binding is being built. unbind clears both the activity's fields and those
 * references, and can run only once because it nulls target at its end.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewAddActivity_ViewBinding<T extends NewAddActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  protected T target;

  /**
   * Holds the clickable view apart from the target field, so unbind can still detach its listener
   * after it has nulled that field.
   */
  private View viewRecommLayout;

  private View viewAddLayout;

  private View viewGameBaike;

  private View viewGameNumerology;

  private View viewInviteLayout;

  private View viewBatchLayout;

  @UiThread
  public NewAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.recommLayout, "field 'recommLayout' and method 'gotoRecomm'");
    target.recommLayout = Utils.castView(view, R.id.recommLayout, "field 'recommLayout'", LinearLayout.class);
    viewRecommLayout = view;
    // DebouncingOnClickListener ignores repeated taps that arrive in quick succession, so a fast
    // double tap on this row reaches gotoRecomm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoRecomm();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLayout, "field 'addLayout' and method 'gotoAdd'");
    target.addLayout = Utils.castView(view, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
    viewAddLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_game_baike, "field 'gameBaike' and method 'gotoBaike'");
    target.gameBaike = Utils.castView(view, R.id.iv_game_baike, "field 'gameBaike'", ImageView.class);
    viewGameBaike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoBaike();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_game_numerology, "field 'gameNumerology' and method 'gotoNumerology'");
    target.gameNumerology = Utils.castView(view, R.id.iv_game_numerology, "field 'gameNumerology'", ImageView.class);
    viewGameNumerology = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNumerology();
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteLayout, "field 'inviteLayout' and method 'gotoInvite'");
    // Unlike the other ids ending in Layout, inviteLayout is cast to ImageView, so the layout must
    // declare this view as an ImageView or the cast fails here.
    target.inviteLayout = Utils.castView(view, R.id.inviteLayout, "field 'inviteLayout'", ImageView.class);
    viewInviteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.batchLayout, "field 'batchLayout' and method 'gotoBatch'");
    target.batchLayout = Utils.castView(view, R.id.batchLayout, "field 'batchLayout'", LinearLayout.class);
    viewBatchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoBatch();
      }
    });
    // These two views have no click handler, so no reference is kept for them and unbind has no
    // listener to remove.
    target.recommsLayout = Utils.findRequiredViewAsType(source, R.id.recommsLayout, "field 'recommsLayout'", LinearLayout.class);
    target.hintforhaixiang = Utils.findRequiredViewAsType(source, R.id.hintforhaixiang, "field 'hintforhaixiang'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target nulled by the last line of this method marks the bindings as already cleared, so
    // a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recommLayout = null;
    target.addLayout = null;
    target.gameBaike = null;
    target.gameNumerology = null;
    target.inviteLayout = null;
    target.batchLayout = null;
    target.recommsLayout = null;
    target.hintforhaixiang = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds the
    // anonymous listener that captures target.
    viewRecommLayout.setOnClickListener(null);
    viewRecommLayout = null;
    viewAddLayout.setOnClickListener(null);
    viewAddLayout = null;
    viewGameBaike.setOnClickListener(null);
    viewGameBaike = null;
    viewGameNumerology.setOnClickListener(null);
    viewGameNumerology = null;
    viewInviteLayout.setOnClickListener(null);
    viewInviteLayout = null;
    viewBatchLayout.setOnClickListener(null);
    viewBatchLayout = null;

    this.target = null;
  }
}
