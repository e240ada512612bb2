/*
 * Connects ImportAllFragment's view fields to an inflated layout and sends authButton clicks to
 * auth(). The constructor sets the fields and the listener, and unbind clears both. Calling unbind
 * a second time throws because target is already null.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class ImportAllFragment_ViewBinding<T extends ImportAllFragment> implements Unbinder {
  protected T target;

  private View authView;

  @UiThread
  public ImportAllFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type, so the layout
    // must contain every bound id.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.authButton, "field 'authButton' and method 'auth'");
    target.authButton = Utils.castView(view, R.id.authButton, "field 'authButton'", Button.class);
    // Kept so unbind can remove the click listener.
    authView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so auth() will not start several
    // loads from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.auth();
      }
    });
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.authButton = null;
    target.noPermissionLayout = null;
    target.tvEmpty = null;

    authView.setOnClickListener(null);
    authView = null;

    this.target = null;
  }
}
