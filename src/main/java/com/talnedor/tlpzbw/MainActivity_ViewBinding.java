package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's container and its four tab views, and sends each tab click to its handler.
 * unbind undoes all of it.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View viewTaba;

  private View viewTabb;

  private View viewTabc;

  private View viewTabd;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    // findRequiredView fails the binding when the id is absent. The quoted text names the field
    // and the method in that failure.
    view = Utils.findRequiredView(source, R.id.taba, "field 'taba' and method 'tabA'");
    target.taba = Utils.castView(view, R.id.taba, "field 'taba'", TextView.class);
    viewTaba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabA();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabb, "field 'tabb' and method 'tabB'");
    target.tabb = Utils.castView(view, R.id.tabb, "field 'tabb'", TextView.class);
    viewTabb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabB();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabc, "field 'tabc' and method 'tabC'");
    target.tabc = Utils.castView(view, R.id.tabc, "field 'tabc'", TextView.class);
    viewTabc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabC();
      }
    });
    // Clicks on tabd go to setTabd, not to a method named tabD.
    view = Utils.findRequiredView(source, R.id.tabd, "field 'tabd' and method 'setTabd'");
    target.tabd = Utils.castView(view, R.id.tabd, "field 'tabd'", TextView.class);
    viewTabd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTabd();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws. target is nulled first, so the clearing below runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.taba = null;
    target.tabb = null;
    target.tabc = null;
    target.tabd = null;

    // Each listener captures target. Clearing them stops the tab views from keeping the activity
    // reachable.
    viewTaba.setOnClickListener(null);
    viewTaba = null;
    viewTabb.setOnClickListener(null);
    viewTabb = null;
    viewTabc.setOnClickListener(null);
    viewTabc = null;
    viewTabd.setOnClickListener(null);
    viewTabd = null;
  }
}
