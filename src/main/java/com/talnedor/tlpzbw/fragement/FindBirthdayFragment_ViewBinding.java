/*
 * Connects a FindBirthdayFragment's fourteen view fields to views in its inflated layout and
 * releases them again. The constructor looks up each view by id under source and casts it to the
 * field's type. unbind sets every field and the stored target back to null. The constructor must
 * run before unbind, and unbind may run only once per binding.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class FindBirthdayFragment_ViewBinding<T extends FindBirthdayFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FindBirthdayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent under source, or the view is not of the given
    // class, Butter Knife's Utils throws and puts the quoted field name into the message. A layout
    // change that drops or retypes any of these ids therefore fails here, at bind time.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.listFind = Utils.findRequiredViewAsType(source, R.id.list_find, "field 'listFind'", RecyclerView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
    target.btnBaike = Utils.findRequiredViewAsType(source, R.id.btn_baike, "field 'btnBaike'", Button.class);
    target.btnNumerology = Utils.findRequiredViewAsType(source, R.id.btn_numerology, "field 'btnNumerology'", Button.class);
    target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", Button.class);
    target.nopowerLayout = Utils.findRequiredViewAsType(source, R.id.nopowerLayout, "field 'nopowerLayout'", LinearLayout.class);
    target.tvFind = Utils.findRequiredViewAsType(source, R.id.tv_find, "field 'tvFind'", TextView.class);
    target.tvFindText = Utils.findRequiredViewAsType(source, R.id.tv_findText, "field 'tvFindText'", TextView.class);
    target.btnPower = Utils.findRequiredViewAsType(source, R.id.btn_power, "field 'btnPower'", Button.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTip = null;
    target.ivArrow = null;
    target.listFind = null;
    target.addLayout = null;
    target.emptyLayout = null;
    target.btnBaike = null;
    target.btnNumerology = null;
    target.btnInvite = null;
    target.nopowerLayout = null;
    target.tvFind = null;
    target.tvFindText = null;
    target.btnPower = null;
    target.tipLayout = null;
    target.btnAdd = null;

    this.target = null;
  }
}
