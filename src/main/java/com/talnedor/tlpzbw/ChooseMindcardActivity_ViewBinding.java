/*
 * Fills ChooseMindcardActivity's recyclerMindCard and btnConfirm fields from the source view. Each
 * view is required and checked against its expected type. unbind clears both fields and the target
 * reference.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChooseMindcardActivity_ViewBinding<T extends ChooseMindcardActivity> implements Unbinder {
	protected T target;

	@UiThread
	public ChooseMindcardActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.recyclerMindCard = Utils.findRequiredViewAsType(source, R.id.recycler_mindCard, "field 'recyclerMindCard'", RecyclerView.class);
		target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
	}

	@Override
	public void unbind() {
		// After unbind, the activity's two fields stay null until it is bound again.
		target.recyclerMindCard = null;
		target.btnConfirm = null;
		target = null;
	}

}
