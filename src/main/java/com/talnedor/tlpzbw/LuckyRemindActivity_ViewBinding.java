package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Provide views for {@link LuckyRemindActivity}.
 */
public class LuckyRemindActivity_ViewBinding<T extends LuckyRemindActivity> implements Unbinder {
  protected T target;

  private View timeView;

  /**
   * <p>Views will only be injected into the fields of the {@code target} specified in the
   * constructor here. Care must be taken in the event of inheritance to bind subclass views to
   * their declaring class by specifying it in the {@code target} parameter.
   *
   * @param target Target class for view binding.
   * @param source View root on which IDs will be looked up.
   */
  @UiThread
  public LuckyRemindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'selectTime'");
    target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toggle = null;
    target.time = null;

    timeView.setOnClickListener(null);
    timeView = null;

    this.target = null;
  }
}
