/*
 * Attaches SetRelationActivity's five bound fields to views found by id in the source view: back
 * icon, save text, title, selected-label grid and relation list. unbind clears them again.
 * findRequiredViewAsType is given each field's name for its failure message if a view is missing
 * or has a different type.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyExpandableListView;
import com.talnedor.tlpzbw.view.MyGridView;

public class SetRelationActivity_ViewBinding<T extends SetRelationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetRelationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The back icon's id comes from the uikit library's R class, not from this package's R.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.gridRelation = Utils.findRequiredViewAsType(source, R.id.grid_relation, "field 'gridRelation'", MyGridView.class);
    target.relationList = Utils.findRequiredViewAsType(source, R.id.relation_list, "field 'relationList'", MyExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvSave = null;
    target.tvTitle = null;
    target.gridRelation = null;
    target.relationList = null;

    this.target = null;
  }
}
