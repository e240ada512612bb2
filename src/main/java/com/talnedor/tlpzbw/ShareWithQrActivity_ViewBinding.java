/*
 * Connects ShareWithQrActivity to its layout. It assigns the img view and attaches debouncing
 * click listeners: the four share views call share and closeLayout calls close. It keeps each
 * clicked view so unbind can detach the listeners and drop the references, and it keeps target so
 * a second unbind can be detected.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareWithQrActivity_ViewBinding<T extends ShareWithQrActivity> implements Unbinder {
  protected T target;

  private View viewShareToFriend;

  private View viewShareToFriends;

  private View viewShareToQQ;

  private View viewShareToWeibo;

  private View viewCloseLayout;

  /**
   * Each lookup throws if the layout lacks the id, and the quoted field or method name appears in
   * the error. castParam casts the clicked View to the TextView parameter that share expects.
   */
  @UiThread
  public ShareWithQrActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shareToFriend, "method 'share'");
    viewShareToFriend = view;
    // Debouncing drops repeated rapid taps, so one tap leads to at most one share call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToFriends, "method 'share'");
    viewShareToFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToQQ, "method 'share'");
    viewShareToQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToWeibo, "method 'share'");
    viewShareToWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLayout, "method 'close'");
    viewCloseLayout = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;

    viewShareToFriend.setOnClickListener(null);
    viewShareToFriend = null;
    viewShareToFriends.setOnClickListener(null);
    viewShareToFriends = null;
    viewShareToQQ.setOnClickListener(null);
    viewShareToQQ = null;
    viewShareToWeibo.setOnClickListener(null);
    viewShareToWeibo = null;
    viewCloseLayout.setOnClickListener(null);
    viewCloseLayout = null;

    this.target = null;
  }
}
