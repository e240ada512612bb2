/*
 * Binds the NewPerfectUserActivity form views to its fields by id, and connects the avatar and
 * birthday views to chooseAvatar and setBirth through debouncing listeners. The avatar id comes
 * from an R class in another package and the title id is a raw number. Both must exist in the
 * inflated layout, or the lookup fails while the binding is being built. unbind nulls all ten
 * fields, detaches the two listeners and may run only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.HintTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewPerfectUserActivity_ViewBinding<T extends NewPerfectUserActivity> implements Unbinder {
  protected T target;

  private View viewAvatar;

  private View viewBirth;

  @UiThread
  public NewPerfectUserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tvSave gets no click listener here. showProfile attaches its save handler directly.
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
    target.avatar = Utils.castView(view, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", CircleImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAvatar();
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.maleRadio = Utils.findRequiredViewAsType(source, R.id.male, "field 'maleRadio'", RadioButton.class);
    target.femaleRadio = Utils.findRequiredViewAsType(source, R.id.female, "field 'femaleRadio'", RadioButton.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
    // showProfile later calls setOnClickListener on this same view, which replaces this debouncing
    // listener. After that, unbind clears that replacement instead.
    view = Utils.findRequiredView(source, R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
    target.tvBirth = Utils.castView(view, R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
    viewBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBirth();
      }
    });
    target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certifyState, "field 'ivCertifyState'", ImageView.class);
    // Kept as a plain View, so no type cast is checked for natantView.
    target.natantView = Utils.findRequiredView(source, R.id.natantView, "field 'natantView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131298775, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSave = null;
    target.avatar = null;
    target.etName = null;
    target.maleRadio = null;
    target.femaleRadio = null;
    target.genderGroup = null;
    target.tvBirth = null;
    target.ivCertifyState = null;
    target.natantView = null;
    target.tvTitle = null;

    // Listeners are detached before the references are dropped, so the views stop holding
    // listeners that capture target.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewBirth.setOnClickListener(null);
    viewBirth = null;

    this.target = null;
  }
}
