/*
 * Wires FallHongbaoFragment's fields and click handlers to its inflated view. The constructor
 * looks up each view by id and routes close to doFinish and send to send through debouncing
 * listeners. unbind nulls the fields and detaches both listeners.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FallHongbaoFragment_ViewBinding<T extends FallHongbaoFragment> implements Unbinder {
  protected T target;

  private View closeView;

  private View sendView;

  @UiThread
  public FallHongbaoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from the layout. The avatar id comes from
    // another module's R class.
    target.label1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'label1'", TextView.class);
    target.label2 = Utils.findRequiredViewAsType(source, R.id.label2, "field 'label2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'doFinish'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doFinish();
      }
    });
    target.avatar = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'send'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
  }

  @UiThread
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.label1 = null;
    target.label2 = null;
    target.close = null;
    target.avatar = null;
    target.tvRule = null;

    // The close and send views are kept only so their listeners can be cleared here.
    closeView.setOnClickListener(null);
    closeView = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
