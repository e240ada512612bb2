package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Provide views for {@link LuckyCoinDetailActivity}.
 */
public class LuckyCoinDetailActivity_ViewBinding<T extends LuckyCoinDetailActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  /**
   * <p>Views will only be injected into the fields of the {@code target} specified in the
   * constructor here. Care must be taken in the event of inheritance to bind subclass views to
   * their declaring class by specifying it in the {@code target} parameter.
   *
   * @param target Target class for view binding.
   * @param source View root on which IDs will be looked up.
   */
  @UiThread
  public LuckyCoinDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.friends = Utils.findRequiredViewAsType(source, R.id.friends, "field 'friends'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'doFinish'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.friends = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
