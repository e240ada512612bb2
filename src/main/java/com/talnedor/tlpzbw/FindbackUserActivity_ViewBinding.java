/*
 * Wires FindbackUserActivity's views for ButterKnife: it finds homeBack, tvStep and root in the
 * source view, failing if any is missing, and sends clicks on homeBack to goBack through a
 * debouncing listener. unbind nulls those fields and removes the click listener, and it may run
 * only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FindbackUserActivity_ViewBinding<T extends FindbackUserActivity> implements Unbinder {
  protected T target;

  private View homeBackView;

  @UiThread
  public FindbackUserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.homeBack, "field 'homeBack' and method 'goBack'");
    target.homeBack = Utils.castView(view, R.id.homeBack, "field 'homeBack'", LinearLayout.class);
    homeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.goBack();
      }
    });
    target.tvStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tvStep'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeBack = null;
    target.tvStep = null;
    target.root = null;

    // homeBackView is kept so the listener can still be removed after target.homeBack is nulled.
    homeBackView.setOnClickListener(null);
    homeBackView = null;

    this.target = null;
  }
}
