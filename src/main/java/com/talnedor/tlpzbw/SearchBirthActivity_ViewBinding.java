/*
 * Binds the five views of SearchBirthActivity by id, including the custom mTagView, and releases
 * them on unbind. Each field is filled by Utils.findRequiredViewAsType, which raises an error
 * naming the field when the view is absent or of another type.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.mTagView;

public class SearchBirthActivity_ViewBinding<T extends SearchBirthActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread against the inflated layout, which is why ButterKnife.bind in onCreate
   * follows setContentView.
   */
  @UiThread
  public SearchBirthActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelTv'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", mTagView.class);
  }

  @Override
  public void unbind() {
    // Clears each bound field and then the target, so a second call finds target null and does
    // nothing.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.input = null;
    target.cancelTv = null;
    target.list = null;
    target.tvEmpty = null;
    target.tags = null;
    this.target = null;
  }
}
