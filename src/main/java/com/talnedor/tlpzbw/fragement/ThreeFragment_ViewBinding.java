/*
 * Binds ThreeFragment's annotated fields to views found in a source view and attaches click
 * listeners that call its handler methods. The constructor looks up each view and fails when a
 * required one is missing or has the wrong type. It keeps the clicked views so unbind can detach
 * their listeners. unbind clears the fragment's bound fields and those listeners, and it can run
 * only once. gardenName and gardenScore both lead to gotoHistory.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class ThreeFragment_ViewBinding<T extends ThreeFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views whose listeners unbind must remove. toLogView is among them, though the fragment has no
   * field for it.
   */
  private View actionView;

  private View gardenNameView;

  private View gardenScoreView;

  private View toastView;

  private View toLogView;

  @UiThread
  public ThreeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view has another type, and the text names the field in
    // that message.
    target.clovers = Utils.findRequiredViewAsType(source, R.id.clovers, "field 'clovers'", ImageView.class);
    target.cloverStr = Utils.findRequiredViewAsType(source, R.id.cloverStr, "field 'cloverStr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'actionImg' and method 'doAction'");
    target.actionImg = Utils.castView(view, R.id.action, "field 'actionImg'", ImageView.class);
    actionView = view;
    // The debouncing listener ignores a click that follows too soon after the last one, so a quick
    // double tap reaches doAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.gardenName, "field 'gardenName' and method 'gotoHistory'");
    target.gardenName = Utils.castView(view, R.id.gardenName, "field 'gardenName'", TextView.class);
    gardenNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.gardenScore, "field 'gardenScore' and method 'gotoHistory'");
    target.gardenScore = Utils.castView(view, R.id.gardenScore, "field 'gardenScore'", TextView.class);
    gardenScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.toast, "field 'toastTv' and method 'hideToast'");
    target.toastTv = Utils.castView(view, R.id.toast, "field 'toastTv'", TextView.class);
    toastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideToast();
      }
    });
    // toLog has only a click handler, so this view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.toLog, "method 'toLog'");
    toLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clovers = null;
    target.cloverStr = null;
    target.actionImg = null;
    target.gardenName = null;
    target.gardenScore = null;
    target.toastTv = null;

    // Removing the listeners stops the views from holding the fragment through them.
    actionView.setOnClickListener(null);
    actionView = null;
    gardenNameView.setOnClickListener(null);
    gardenNameView = null;
    gardenScoreView.setOnClickListener(null);
    gardenScoreView = null;
    toastView.setOnClickListener(null);
    toastView = null;
    toLogView.setOnClickListener(null);
    toLogView = null;

    this.target = null;
  }
}
