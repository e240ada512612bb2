/*
 * Binds the views of a ForumInterlocutionFragment's inflated layout into its fields. The
 * constructor looks up each id under source and casts it; unbind later nulls the same fields and
 * drops the target, so a second unbind throws.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class ForumInterlocutionFragment_ViewBinding<T extends ForumInterlocutionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ForumInterlocutionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.listQuestion = Utils.findRequiredViewAsType(source, R.id.list_question, "field 'listQuestion'", IRecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.floatingImg = Utils.findRequiredViewAsType(source, R.id.floatingIcon, "field 'floatingImg'", ImageView.class);
    target.ivRecuritClose = Utils.findRequiredViewAsType(source, R.id.iv_recurit_close, "field 'ivRecuritClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a double unbind fails here instead of silently
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listQuestion = null;
    target.tvCount = null;
    target.floatingImg = null;
    target.ivRecuritClose = null;

    this.target = null;
  }
}
