/*
 * Generated Butter Knife binder for ToolsActivity. The constructor looks up each annotated view in
 * the source view and stores it in the activity's fields, and it wires the four clickable layouts
 * to their handler methods. unbind reverses this by clearing the fields and detaching the
 * listeners, and it may be called only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ToolsActivity_ViewBinding<T extends ToolsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on it; the same holds for the three
   * views below.
   */
  private View rememberView;

  private View smsView;

  private View numerologyView;

  private View nameView;

  @UiThread
  public ToolsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field, when the layout lacks the id. A missing view
    // therefore fails at bind time rather than as a null later.
    target.baikeLayout = Utils.findRequiredViewAsType(source, R.id.baikeLayout, "field 'baikeLayout'", RelativeLayout.class);
    target.tvBaikeTitle = Utils.findRequiredViewAsType(source, R.id.tv_baikeTitle, "field 'tvBaikeTitle'", TextView.class);
    target.tvBaikeText = Utils.findRequiredViewAsType(source, R.id.tv_baikeText, "field 'tvBaikeText'", TextView.class);
    target.characterLayout = Utils.findRequiredViewAsType(source, R.id.characterLayout, "field 'characterLayout'", RelativeLayout.class);
    target.tvCharacterText = Utils.findRequiredViewAsType(source, R.id.tv_characterText, "field 'tvCharacterText'", TextView.class);
    target.luckyLayout = Utils.findRequiredViewAsType(source, R.id.luckyLayout, "field 'luckyLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rememberLayout, "field 'rememberLayout' and method 'setupRemember'");
    target.rememberLayout = Utils.castView(view, R.id.rememberLayout, "field 'rememberLayout'", RelativeLayout.class);
    rememberView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap runs setupRemember once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupRemember();
      }
    });
    view = Utils.findRequiredView(source, R.id.smsLayout, "field 'smsLayout' and method 'setupSms'");
    target.smsLayout = Utils.castView(view, R.id.smsLayout, "field 'smsLayout'", RelativeLayout.class);
    smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupSms();
      }
    });
    view = Utils.findRequiredView(source, R.id.numerologyLayout, "field 'numerologyLayout' and method 'setupNumerology'");
    target.numerologyLayout = Utils.castView(view, R.id.numerologyLayout, "field 'numerologyLayout'", RelativeLayout.class);
    numerologyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupNumerology();
      }
    });
    view = Utils.findRequiredView(source, R.id.nameLayout, "field 'nameLayout' and method 'setupNamePK'");
    target.nameLayout = Utils.castView(view, R.id.nameLayout, "field 'nameLayout'", RelativeLayout.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupNamePK();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baikeLayout = null;
    target.tvBaikeTitle = null;
    target.tvBaikeText = null;
    target.characterLayout = null;
    target.tvCharacterText = null;
    target.luckyLayout = null;
    target.rememberLayout = null;
    target.smsLayout = null;
    target.numerologyLayout = null;
    target.nameLayout = null;

    // Listeners are removed as well as fields nulled, so the views no longer hold the activity
    // through them.
    rememberView.setOnClickListener(null);
    rememberView = null;
    smsView.setOnClickListener(null);
    smsView = null;
    numerologyView.setOnClickListener(null);
    numerologyView = null;
    nameView.setOnClickListener(null);
    nameView = null;

    this.target = null;
  }
}
