/*
 * Connects AddAnniversaryActivity's annotated fields to views under the source view, failing if
 * any id is absent or of the wrong type. Most ids become plain fields. setRemindLayout is both a
 * field and a click target that calls setRemind, so it is found once, cast into its field, and
 * given a debouncing listener. unbind nulls every field, detaches that one listener and clears the
 * target, and it refuses a second call.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.AutoCompleteNameEdit;
import com.talnedor.tlpzbw.view.MyGridView;

public class AddAnniversaryActivity_ViewBinding<T extends AddAnniversaryActivity> implements Unbinder {
  protected T target;

  /**
   * Held apart from the target's field so unbind can still reach the view to detach its listener
   * after the fields are nulled.
   */
  private View viewSetRemindLayout;

  @UiThread
  public AddAnniversaryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails here rather than leaving
    // a null field for the activity to trip over later.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'etNote'", AutoCompleteNameEdit.class);
    target.gridMedia = Utils.findRequiredViewAsType(source, R.id.grid_media, "field 'gridMedia'", MyGridView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivAddImg = Utils.findRequiredViewAsType(source, R.id.iv_addImg, "field 'ivAddImg'", ImageView.class);
    // One lookup serves both the setRemindLayout field and its click handler, and the description
    // string names both uses for error messages.
    viewSetRemindLayout = Utils.findRequiredView(source, R.id.setRemindLayout, "field 'setRemindLayout' and method 'setRemind'");
    // castView checks that the view already found is a LinearLayout before storing it, without
    // searching again.
    target.setRemindLayout = Utils.castView(viewSetRemindLayout, R.id.setRemindLayout, "field 'setRemindLayout'", LinearLayout.class);
    // Taps on the remind row go through the debouncing listener to setRemind.
    viewSetRemindLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setRemind();
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.fristLayout = Utils.findRequiredViewAsType(source, R.id.fristLayout, "field 'fristLayout'", RelativeLayout.class);
    target.tvFristContact = Utils.findRequiredViewAsType(source, R.id.tv_fristContact, "field 'tvFristContact'", TextView.class);
    target.tvFirstDel = Utils.findRequiredViewAsType(source, R.id.tv_firstDel, "field 'tvFirstDel'", TextView.class);
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.secondLayout, "field 'secondLayout'", RelativeLayout.class);
    target.tvSecondContact = Utils.findRequiredViewAsType(source, R.id.tv_secondContact, "field 'tvSecondContact'", TextView.class);
    target.tvSecondDel = Utils.findRequiredViewAsType(source, R.id.tv_secondDel, "field 'tvSecondDel'", TextView.class);
    target.ivAddContact = Utils.findRequiredViewAsType(source, R.id.iv_addContact, "field 'ivAddContact'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since every field below is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.tvDate = null;
    target.tvContact = null;
    target.etNote = null;
    target.gridMedia = null;
    target.tvAddress = null;
    target.ivAddImg = null;
    target.setRemindLayout = null;
    target.etName = null;
    target.fristLayout = null;
    target.tvFristContact = null;
    target.tvFirstDel = null;
    target.secondLayout = null;
    target.tvSecondContact = null;
    target.tvSecondDel = null;
    target.ivAddContact = null;

    // Only setRemindLayout carries a listener here, so it is the only view that needs one removed.
    viewSetRemindLayout.setOnClickListener(null);
    viewSetRemindLayout = null;

    this.target = null;
  }
}
