/*
 * Attaches the views of BeautyFaceConfigFragment. The constructor looks up each id in the inflated
 * source view and stores it in the matching target field, and unbind sets those fields and the
 * held target back to null. findRequiredView and findRequiredViewAsType throw when an id is
 * missing, and the typed variant also throws when the view has another class, so the layout must
 * contain all nine ids.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class BeautyFaceConfigFragment_ViewBinding<T extends BeautyFaceConfigFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BeautyFaceConfigFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
    target.seekMeibai = Utils.findRequiredViewAsType(source, R.id.seek_meibai, "field 'seekMeibai'", SeekBar.class);
    target.meibaiTv = Utils.findRequiredViewAsType(source, R.id.meibai_value, "field 'meibaiTv'", TextView.class);
    target.seekMopi = Utils.findRequiredViewAsType(source, R.id.seek_mopi, "field 'seekMopi'", SeekBar.class);
    target.mopiTv = Utils.findRequiredViewAsType(source, R.id.mopi_value, "field 'mopiTv'", TextView.class);
    target.seekBaohe = Utils.findRequiredViewAsType(source, R.id.seek_baohe, "field 'seekBaohe'", SeekBar.class);
    target.baoheTv = Utils.findRequiredViewAsType(source, R.id.baohe_value, "field 'baoheTv'", TextView.class);
    target.seekFennen = Utils.findRequiredViewAsType(source, R.id.seek_fennen, "field 'seekFennen'", SeekBar.class);
    target.fennenTv = Utils.findRequiredViewAsType(source, R.id.fennen_value, "field 'fennenTv'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws, so unbind must run at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.save = null;
    target.seekMeibai = null;
    target.meibaiTv = null;
    target.seekMopi = null;
    target.mopiTv = null;
    target.seekBaohe = null;
    target.baoheTv = null;
    target.seekFennen = null;
    target.fennenTv = null;

    this.target = null;
  }
}
