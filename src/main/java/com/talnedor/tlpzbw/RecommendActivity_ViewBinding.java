/*
 * Binds RecommendActivity's view fields and wires the select-all, batch-add and invite clicks to
 * its methods, keeping each clicked view so unbind can detach its listener. The findRequired and
 * cast helpers fail when the layout lacks an id or the view has another type, naming the field or
 * method given in their description string. Clicks go through DebouncingOnClickListener, which
 * ignores rapid repeat clicks. unbind nulls every bound field and listener and then the target,
 * and a second call throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class RecommendActivity_ViewBinding<T extends RecommendActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View viewBatchAdd;

  private View viewSelectAllLayout;

  private View viewInviteAction;

  @UiThread
  public RecommendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.gameLayout = Utils.findRequiredViewAsType(source, R.id.gameLayout, "field 'gameLayout'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    target.recommLayout = Utils.findRequiredViewAsType(source, R.id.recommLayout, "field 'recommLayout'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so its description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.selectAllLayout, "field 'selectAllLayout' and method 'setSelectAll'");
    target.selectAllLayout = Utils.castView(view, R.id.selectAllLayout, "field 'selectAllLayout'", LinearLayout.class);
    viewSelectAllLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setSelectAll();
      }
    });
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.batchAdd, "field 'batchAdd' and method 'batchAdd'");
    target.batchAdd = Utils.castView(view, R.id.batchAdd, "field 'batchAdd'", Button.class);
    viewBatchAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.batchAdd();
      }
    });
    // inviteAction has a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.inviteAction, "method 'invite'");
    viewInviteAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.invite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.gameLayout = null;
    target.viewpager = null;
    target.indicator = null;
    target.recommLayout = null;
    target.selectAllLayout = null;
    target.selectAll = null;
    target.batchAdd = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target activity.
    viewSelectAllLayout.setOnClickListener(null);
    viewSelectAllLayout = null;
    viewBatchAdd.setOnClickListener(null);
    viewBatchAdd = null;
    viewInviteAction.setOnClickListener(null);
    viewInviteAction = null;

    this.target = null;
  }
}
