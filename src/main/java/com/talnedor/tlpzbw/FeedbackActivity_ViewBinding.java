/*
 * Butter Knife binding for FeedbackActivity. The constructor fills the recyclerview, input and
 * send fields from source and routes clicks on the send view to target.send() through a debouncing
 * listener. unbind nulls those fields, removes the listener and drops the target; a second unbind
 * throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
	protected T target;

	private View sendView;

	@UiThread
	public FeedbackActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", IRecyclerView.class);
		target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
		// send is both a field and a click target, so the view is found once, cast into the field
		// and also kept in sendView for unbind.
		view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
		// castView throws if the view at R.id.send is not a Button.
		target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
		sendView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.send();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.recyclerview = null;
		target.input = null;
		target.send = null;

		sendView.setOnClickListener(null);
		sendView = null;

		this.target = null;}
}
