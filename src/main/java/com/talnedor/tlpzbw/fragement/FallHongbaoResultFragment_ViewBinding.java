/*
 * The ButterKnife binder looks up the fragment's views in the inflated layout, assigns them to its
 * fields and routes taps on send and iv_close to send() and close(); unbind undoes all of it.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class FallHongbaoResultFragment_ViewBinding<T extends FallHongbaoResultFragment> implements Unbinder {
  protected T target;

  private View closeView;

  private View sendView;

  @UiThread
  public FallHongbaoResultFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, and the quoted description
    // names the field in the error message.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    // The view is kept so that unbind can later detach its click listener.
    sendView = view;
    // The click is passed through ButterKnife's debouncing listener before reaching the fragment's
    // send().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.label = null;
    target.container = null;
    target.send = null;
    target.ivClose = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    sendView.setOnClickListener(null);
    sendView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
