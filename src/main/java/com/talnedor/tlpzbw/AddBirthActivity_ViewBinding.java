/*
 * Connects an AddBirthActivity to the views of its inflated layout and sends their clicks to its
 * handler methods. The constructor looks up each required view under source and stores it in the
 * matching activity field. For clickable views it also attaches a debouncing listener that calls
 * one no-argument method on the target, and keeps that view in a private field here. unbind
 * reverses this by nulling the activity fields and detaching those listeners, so it can run only
 * once per binding and only after the constructor.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.AutoCompleteNameEdit;
import com.talnedor.tlpzbw.view.HintTextView;

/**
 * The bound type may be AddBirthActivity or any subclass, since only fields and methods declared
 * on AddBirthActivity are touched.
 */
public class AddBirthActivity_ViewBinding<T extends AddBirthActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is how unbind detects
   * that it has already run.
   */
  protected T target;

  /**
   * Each private view field keeps a clickable view so unbind can remove its listener. This
   * includes the three views whose clicks are routed but which have no matching activity field.
   */
  private View viewAvatar;

  private View viewTvBirth;

  private View viewTvTime;

  private View viewTvRelation;

  private View viewTvHome;

  private View viewTvNowCity;

  private View viewSetBirthRemind;

  private View viewDel;

  private View viewTvAddTime;

  private View viewEmotionLayout;

  private View viewPickFromContact;

  private View viewPickPhonenum;

  /**
   * Must run on the UI thread with a source that already holds the inflated layout. A missing id
   * makes findRequiredView throw with the quoted description naming the field or method, and a
   * view of the wrong class makes castView throw.
   */
  @UiThread
  public AddBirthActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The avatar id comes from the com.netease.nim.uikit resources rather than this app's R, so
    // the layout must use that same id.
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
    target.avatar = Utils.castView(view, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", ImageView.class);
    viewAvatar = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run chooseAvatar
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAvatar();
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", AutoCompleteNameEdit.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", RadioButton.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
    target.tvBirth = Utils.castView(view, R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
    viewTvBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'selectTime'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", HintTextView.class);
    viewTvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTime();
      }
    });
    // Both phone fields are bound from views with the ids tvPhone1 and tvPhone2, though the
    // activity fields are named etPhone1 and etPhone2 and are typed as EditText.
    target.etPhone1 = Utils.findRequiredViewAsType(source, R.id.tvPhone1, "field 'etPhone1'", EditText.class);
    target.etPhone2 = Utils.findRequiredViewAsType(source, R.id.tvPhone2, "field 'etPhone2'", EditText.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvRelation, "field 'tvRelation' and method 'setRelation'");
    target.tvRelation = Utils.castView(view, R.id.tvRelation, "field 'tvRelation'", HintTextView.class);
    viewTvRelation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRelation();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHome, "field 'tvHome' and method 'chooseHome'");
    target.tvHome = Utils.castView(view, R.id.tvHome, "field 'tvHome'", HintTextView.class);
    viewTvHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNowCity, "field 'tvNowCity' and method 'chooseNowCity'");
    target.tvNowCity = Utils.castView(view, R.id.tvNowCity, "field 'tvNowCity'", HintTextView.class);
    viewTvNowCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseNowCity();
      }
    });
    // tvEmotion is bound only as a field; taps in that area are handled through the emotionLayout
    // view bound further down.
    target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tvEmotion, "field 'tvEmotion'", HintTextView.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.etCompany, "field 'etCompany'", EditText.class);
    target.etPosition = Utils.findRequiredViewAsType(source, R.id.etPosition, "field 'etPosition'", EditText.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.etNote, "field 'etNote'", EditText.class);
    target.moreInfo = Utils.findRequiredViewAsType(source, R.id.moreInfo, "field 'moreInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.setBirthRemind, "field 'setBirthRemind' and method 'setRemind'");
    target.setBirthRemind = Utils.castView(view, R.id.setBirthRemind, "field 'setBirthRemind'", LinearLayout.class);
    viewSetBirthRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRemind();
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "field 'del' and method 'del'");
    target.del = Utils.castView(view, R.id.del, "field 'del'", Button.class);
    viewDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.del();
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvAddTime, "field 'tvAddTime' and method 'addTime'");
    target.tvAddTime = Utils.castView(view, R.id.tvAddTime, "field 'tvAddTime'", TextView.class);
    viewTvAddTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTime();
      }
    });
    // The last three views are looked up only to attach click handlers, so nothing is written into
    // the activity for them.
    view = Utils.findRequiredView(source, R.id.emotionLayout, "method 'chooseEmotion'");
    viewEmotionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseEmotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.pickFromContact, "method 'pickFromContact'");
    viewPickFromContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickFromContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.pickPhonenum, "method 'pickPhones'");
    viewPickPhonenum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickPhones();
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is cleared at the end; the local
   * copy holds the checked reference for the field writes below.
   */
  public void unbind() {
    AddBirthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing every bound field drops the activity's references to the views; activity code that
    // touches these fields after unbind will see null.
    target.avatar = null;
    target.etName = null;
    target.male = null;
    target.female = null;
    target.genderGroup = null;
    target.tvBirth = null;
    target.tvTime = null;
    target.etPhone1 = null;
    target.etPhone2 = null;
    target.ivCancel = null;
    target.tvRelation = null;
    target.tvHome = null;
    target.tvNowCity = null;
    target.tvEmotion = null;
    target.etCompany = null;
    target.etPosition = null;
    target.etNote = null;
    target.moreInfo = null;
    target.setBirthRemind = null;
    target.del = null;
    target.rootView = null;
    target.tvAddTime = null;

    // The listeners reference the target, so each is detached before its stored view is released.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewTvBirth.setOnClickListener(null);
    viewTvBirth = null;
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
    viewTvRelation.setOnClickListener(null);
    viewTvRelation = null;
    viewTvHome.setOnClickListener(null);
    viewTvHome = null;
    viewTvNowCity.setOnClickListener(null);
    viewTvNowCity = null;
    viewSetBirthRemind.setOnClickListener(null);
    viewSetBirthRemind = null;
    viewDel.setOnClickListener(null);
    viewDel = null;
    viewTvAddTime.setOnClickListener(null);
    viewTvAddTime = null;
    viewEmotionLayout.setOnClickListener(null);
    viewEmotionLayout = null;
    viewPickFromContact.setOnClickListener(null);
    viewPickFromContact = null;
    viewPickPhonenum.setOnClickListener(null);
    viewPickPhonenum = null;

    this.target = null;
  }
}
