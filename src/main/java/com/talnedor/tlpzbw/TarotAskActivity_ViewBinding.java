/*
 * Connects TarotAskActivity's view fields to the inflated layout. The constructor finds each view
 * by id inside source and casts it to the field's type, and unbind later clears the same fields.
 * Each lookup uses findRequiredViewAsType, which throws when the id is absent or the view has
 * another type. The error message names the field, so a mismatch between layout and activity shows
 * up when binding.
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
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotAskActivity_ViewBinding<T extends TarotAskActivity> implements Unbinder {
	/**
	 * The activity whose fields are written; unbind reads it and throws IllegalStateException when
	 * it is null.
	 */
	protected T target;

	@UiThread
	public TarotAskActivity_ViewBinding(T target, View source) {
		this.target = target;

    target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'textViewFirst'", TextView.class);
    target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'textViewSecond'", TextView.class);
    target.textViewThird = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'textViewThird'", TextView.class);
    target.imageViewFirst = Utils.findRequiredViewAsType(source, R.id.iv_tarot_first, "field 'imageViewFirst'", ImageView.class);
    target.imageViewSecond = Utils.findRequiredViewAsType(source, R.id.iv_tarot_second, "field 'imageViewSecond'", ImageView.class);
    target.imageViewThird = Utils.findRequiredViewAsType(source, R.id.iv_tarot_third, "field 'imageViewThird'", ImageView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'editContent'", EditText.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

	@Override
	@CallSuper
	public void unbind() {
		// Every field assigned in the constructor is set back to null here, so the activity no
		// longer holds the views. A newly bound view needs a line in both places.
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewFirst = null;
    target.textViewSecond = null;
    target.textViewThird = null;
    target.imageViewFirst = null;
    target.imageViewSecond = null;
    target.imageViewThird = null;
    target.editContent = null;
    target.tvAction = null;
    target.animAction = null;
    target.actionLayout = null;
    target.rootLayout = null;
    target.tvHint = null;
    target.ivBack = null;

	}
}
