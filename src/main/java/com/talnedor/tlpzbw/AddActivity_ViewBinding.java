/*
 * Binds AddActivity's annotated view fields by looking up each required id in the source view and
 * casting it to the field's type. The same step attaches a click listener on the anni view that
 * calls addAni. unbind reverses all of it: it nulls every field, removes the listener and drops
 * the target, so a second call throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.LetterListView;

public class AddActivity_ViewBinding<T extends AddActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listener it set.
   */
  private View viewAnni;

  @UiThread
  public AddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.importContactLetter = Utils.findRequiredViewAsType(source, R.id.import_contact_letter, "field 'importContactLetter'", LetterListView.class);
    target.hintIndex = Utils.findRequiredViewAsType(source, R.id.hintIndex, "field 'hintIndex'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.noFind = Utils.findRequiredViewAsType(source, R.id.noFind, "field 'noFind'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    target.noPermission = Utils.findRequiredViewAsType(source, R.id.noPermission, "field 'noPermission'", RelativeLayout.class);
    // The anni view has no field of its own; it is looked up only to route its clicks to addAni.
    viewAnni = Utils.findRequiredView(source, R.id.anni, "method 'addAni'");
    // Butter Knife's debouncing listener filters rapid repeat clicks before calling the activity.
    viewAnni.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAni();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.importContactLetter = null;
    target.hintIndex = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivAction = null;
    target.noFind = null;
    target.btnAdd = null;
    target.emptyLayout = null;
    target.noPermission = null;

    // The listener is removed so the view no longer refers to the activity through it.
    viewAnni.setOnClickListener(null);
    viewAnni = null;

    this.target = null;
  }
}
