/*
 * Binds FourFragment's layout. The constructor assigns each view field and attaches click
 * listeners that forward to the fragment's handler methods, and unbind reverses both. Each clicked
 * view is kept in a private field so unbind can still remove its listener after the target's
 * fields are nulled. unbind may run once; a second call throws.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class FourFragment_ViewBinding<T extends FourFragment> implements Unbinder {
  protected T target;

  /**
   * These are the views that carry click listeners, held so unbind can detach them. myconsult is
   * also a field on the target; the others are click-only.
   */
  private View myconsultView;

  private View careView;

  private View remindView;

  private View cardView;

  private View toolsView;

  private View settingView;

  private View appView;

  private View chatView;

  private View walletView;

  private View askView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing, so the layout must
   * contain every id used here. The quoted text names the field or method in that error.
   */
  @UiThread
  public FourFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.remindTime = Utils.findRequiredViewAsType(source, R.id.remindTime, "field 'remindTime'", TextView.class);
    target.tvChatHint = Utils.findRequiredViewAsType(source, R.id.tv_chat_hint, "field 'tvChatHint'", TextView.class);
    target.tvMyaskHint = Utils.findRequiredViewAsType(source, R.id.tv_myask_hint, "field 'tvMyaskHint'", TextView.class);
    // myconsult is both a field and a click target, so it is fetched untyped once, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.myconsult, "field 'myconsult' and method 'gotoMyConsule'");
    target.myconsult = Utils.castView(view, R.id.myconsult, "field 'myconsult'", LinearLayout.class);
    myconsultView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable runs on the main
    // thread, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMyConsule();
      }
    });
    target.tvConsultHint = Utils.findRequiredViewAsType(source, R.id.tv_myconsult_hint, "field 'tvConsultHint'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.baby, "field 'avatar'", ImageView.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    // The remaining rows bind only click handlers and no target fields, so they are stored only in
    // this class's private view fields.
    view = Utils.findRequiredView(source, R.id.LayoutCare, "method 'IntentToCare'");
    careView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IntentToCare();
      }
    });
    view = Utils.findRequiredView(source, R.id.LayoutRemind, "method 'IntentToRemind'");
    remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IntentToRemind();
      }
    });
    view = Utils.findRequiredView(source, R.id.card, "method 'loginOrNot'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOrNot();
      }
    });
    view = Utils.findRequiredView(source, R.id.LayoutTools, "method 'IntentToTools'");
    toolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IntentToTools();
      }
    });
    view = Utils.findRequiredView(source, R.id.LayoutSetting, "method 'IntentToSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IntentToSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.LayoutApp, "method 'IntentToApp'");
    appView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IntentToApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.mychat, "method 'gotoChat'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet, "method 'gotoWallet'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.myask, "method 'gotoAsk'");
    askView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAsk();
      }
    });
  }

  /**
   * Nulls the target's fields first, then removes each listener, so the views no longer hold the
   * anonymous listeners that reference the target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.remindTime = null;
    target.tvChatHint = null;
    target.tvMyaskHint = null;
    target.myconsult = null;
    target.tvConsultHint = null;
    target.avatar = null;
    target.info1 = null;
    target.info2 = null;

    myconsultView.setOnClickListener(null);
    myconsultView = null;
    careView.setOnClickListener(null);
    careView = null;
    remindView.setOnClickListener(null);
    remindView = null;
    cardView.setOnClickListener(null);
    cardView = null;
    toolsView.setOnClickListener(null);
    toolsView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    appView.setOnClickListener(null);
    appView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    askView.setOnClickListener(null);
    askView = null;

    // Clearing target marks the binding spent, so any later unbind hits the guard above.
    this.target = null;
  }
}
