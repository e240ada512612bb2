/*
 * Connects an AddCareFriendActivity to its layout's views. The constructor finds each required
 * view under source and assigns it to the activity field. It also gives the contact, birthday,
 * time and OK views debouncing click listeners that call chooseContact, selectBirth, selectTime
 * and save. unbind nulls the activity fields, removes those listeners and throws if run a second
 * time.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCareFriendActivity_ViewBinding<T extends AddCareFriendActivity> implements Unbinder {
  /**
   * Non-null between the constructor and unbind; unbind uses null to reject a second call.
   */
  protected T target;

  /**
   * The four clickable views are kept here so unbind can detach their listeners.
   */
  private View viewContact;

  private View viewSelectBirth;

  private View viewSelectTime;

  private View viewOk;

  /**
   * Call on the UI thread after the layout is set. A missing view or a view of the wrong class
   * throws with the quoted description naming the field or method.
   */
  @UiThread
  public AddCareFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.inputName = Utils.findRequiredViewAsType(source, R.id.inputName, "field 'inputName'", EditText.class);
    // The contact view is both stored in the activity and wired to chooseContact; the debouncing
    // listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.contact, "field 'contact' and method 'chooseContact'");
    target.contact = Utils.castView(view, R.id.contact, "field 'contact'", ImageView.class);
    viewContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseContact();
      }
    });
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", RadioButton.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.selectBirth, "field 'selectBirth' and method 'selectBirth'");
    target.selectBirth = Utils.castView(view, R.id.selectBirth, "field 'selectBirth'", TextView.class);
    viewSelectBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectTime, "field 'selectTime' and method 'selectTime'");
    target.selectTime = Utils.castView(view, R.id.selectTime, "field 'selectTime'", TextView.class);
    viewSelectTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTime();
      }
    });
    target.selectPhone = Utils.findRequiredViewAsType(source, R.id.selectPhone, "field 'selectPhone'", EditText.class);
    // The OK button's tap runs save, which validates the form and uploads it.
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'save'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", Button.class);
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  /**
   * Fields are cleared first, then listeners are removed, so the views no longer hold a reference
   * to the activity.
   */
  public void unbind() {
    AddCareFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.inputName = null;
    target.contact = null;
    target.male = null;
    target.female = null;
    target.genderGroup = null;
    target.selectBirth = null;
    target.selectTime = null;
    target.selectPhone = null;
    target.ok = null;

    viewContact.setOnClickListener(null);
    viewContact = null;
    viewSelectBirth.setOnClickListener(null);
    viewSelectBirth = null;
    viewSelectTime.setOnClickListener(null);
    viewSelectTime = null;
    viewOk.setOnClickListener(null);
    viewOk = null;

    this.target = null;
  }
}
