/*
 * Binder that assigns the img view and hooks five views to ShareGameActivity: the four share rows
 * call share and closeLayout calls close. The view references are kept so unbind can remove each
 * listener and clear img, and a second unbind throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareGameActivity_ViewBinding<T extends ShareGameActivity> implements Unbinder {
  protected T target;

  private View viewShareToFriend;

  private View viewShareToFriends;

  private View viewShareToQQ;

  private View viewShareToWeibo;

  private View viewClose;

  @UiThread
  public ShareGameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shareToFriend, "method 'share'");
    viewShareToFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a TextView before the cast and throws
        // otherwise, naming the method and argument position, so each share row in the layout must
        // be a TextView or a subclass of it.
        target.share((TextView)Utils.castParam(v, "doClick", 0, "share", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToFriends, "method 'share'");
    viewShareToFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share((TextView)Utils.castParam(v, "doClick", 0, "share", 0));
      }
    });
    // Rows that setupShare hides at runtime are still required here, so removing them from the
    // layout would make binding fail.
    view = Utils.findRequiredView(source, R.id.shareToQQ, "method 'share'");
    viewShareToQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share((TextView)Utils.castParam(v, "doClick", 0, "share", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToWeibo, "method 'share'");
    viewShareToWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share((TextView)Utils.castParam(v, "doClick", 0, "share", 0));
      }
    });
    // close is bound to the closeLayout id.
    view = Utils.findRequiredView(source, R.id.closeLayout, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // img is the only activity field this binder sets, so it is the only one reset; the other four
    // views only carry listeners.
    target.img = null;

    viewShareToFriend.setOnClickListener(null);
    viewShareToFriend = null;
    viewShareToFriends.setOnClickListener(null);
    viewShareToFriends = null;
    viewShareToQQ.setOnClickListener(null);
    viewShareToQQ = null;
    viewShareToWeibo.setOnClickListener(null);
    viewShareToWeibo = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
