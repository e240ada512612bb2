/*
 * Binder that finds the five setting rows by id and gives each a click listener that calls the
 * matching SettingActivity method. The rows are kept in fields only so that unbind can detach the
 * listeners and drop the references. unbind may run once, because a second call throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  private View viewFeedback;

  private View viewScore;

  private View viewEdit;

  private View viewLogoff;

  private View viewAbout;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.feedback, "method 'feedback'");
    viewFeedback = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // re-enable runs on the main thread, so a quick double tap calls feedback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.score, "method 'score'");
    viewScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.score();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    // findRequiredView throws when the id is absent, so the logoff row must stay in the layout
    // even though onCreate may hide it with GONE.
    view = Utils.findRequiredView(source, R.id.logoff, "method 'logOff'");
    viewLogoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logOff();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'about'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.about();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are removed before the references are dropped, so a row that outlives the binding
    // no longer calls into the activity.
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewScore.setOnClickListener(null);
    viewScore = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewLogoff.setOnClickListener(null);
    viewLogoff = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;

    this.target = null;
  }
}
