/*
 * Fills GardenHistoryActivity's luckyValue and container fields and sends debounced clicks on the
 * help view to gotohelp. unbind nulls both fields, removes the click listener and clears the
 * target, and throws if it is called a second time.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GardenHistoryActivity_ViewBinding<T extends GardenHistoryActivity> implements Unbinder {
  protected T target;

  private View helpButton;

  @UiThread
  public GardenHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.luckyValue = Utils.findRequiredViewAsType(source, R.id.luckyValue, "field 'luckyValue'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The description string appears in the exception if the layout has no help view.
    view = Utils.findRequiredView(source, R.id.help, "method 'gotohelp'");
    helpButton= view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotohelp();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.luckyValue = null;
    target.container = null;
    // Removing the listener drops the anonymous class's reference to the target activity.
    helpButton.setOnClickListener(null);
    helpButton = null;

    this.target = null;
  }
}
