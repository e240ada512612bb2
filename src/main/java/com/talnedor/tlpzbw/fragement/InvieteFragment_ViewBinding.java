package com.talnedor.tlpzbw.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

/**
 * Binds the six views of InvieteFragment. findRequiredViewAsType throws if a view is missing or
 * has another type.
 */
public class InvieteFragment_ViewBinding<T extends InvieteFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InvieteFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.words = Utils.findRequiredViewAsType(source, R.id.words, "field 'words'", TextView.class);
    target.changeWords = Utils.findRequiredViewAsType(source, R.id.changeWords, "field 'changeWords'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.words = null;
    target.changeWords = null;
    target.share = null;
    target.avatar = null;
    target.checkBox = null;

    // A null target marks the bindings as released.
    this.target = null;
  }
}
