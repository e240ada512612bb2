/*
 * Connects ChooseDeliveryActivity's annotated view fields to the views in its inflated layout and
 * routes the choose button's clicks to makeChoose. The constructor looks each view up by ID and
 * casts it; unbind must then be called once to clear the fields and the click listener.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the activity until unbind, which sets it to null to mark the binding cleared.
 */
public class ChooseDeliveryActivity_ViewBinding<T extends ChooseDeliveryActivity> implements Unbinder {
	protected T target;

	/**
	 * Kept so unbind can detach its listener.
	 */
	private View chooseButton;

	@UiThread
	public ChooseDeliveryActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// A required view missing from the layout, or of another type, makes the lookup throw with
		// the quoted field name in its message.
		target.cbSH = Utils.findRequiredViewAsType(source, R.id.cb_SH, "field 'cbSH'", CheckBox.class);
		target.cbZT = Utils.findRequiredViewAsType(source, R.id.cb_ZT, "field 'cbZT'", CheckBox.class);
		target.tvSHDate = Utils.findRequiredViewAsType(source, R.id.tv_SHDate, "field 'tvSHDate'", TextView.class);
		target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_storeName, "field 'tvStoreName'", TextView.class);
		target.tvStoreAddress = Utils.findRequiredViewAsType(source, R.id.tv_storeAddress, "field 'tvStoreAddress'", TextView.class);
		target.tvZTDate = Utils.findRequiredViewAsType(source, R.id.tv_ZTDate, "field 'tvZTDate'", TextView.class);
		target.llSHDate = Utils.findRequiredViewAsType(source, R.id.ll_SHDate, "field 'llSHDate'", LinearLayout.class);
		target.llZTDate = Utils.findRequiredViewAsType(source, R.id.ll_ZTDate, "field 'llZTDate'", LinearLayout.class);
		target.storeLayout = Utils.findRequiredViewAsType(source, R.id.rl_store, "field 'storeLayout'", RelativeLayout.class);
		target.SHLayout = Utils.findRequiredViewAsType(source, R.id.ll_SHLayout, "field 'SHLayout'", LinearLayout.class);
		target.ZTLayout = Utils.findRequiredViewAsType(source, R.id.ll_ZTLayout, "field 'ZTLayout'", LinearLayout.class);
		target.ll_SH = Utils.findRequiredViewAsType(source, R.id.ll_SH, "field 'll_SH'", LinearLayout.class);
		target.ll_ZT = Utils.findRequiredViewAsType(source, R.id.ll_ZT, "field 'll_ZT'", LinearLayout.class);
		target.SHContent = Utils.findRequiredViewAsType(source, R.id.ll_SHContent, "field 'SHContent'", LinearLayout.class);
		target.ZTContent = Utils.findRequiredViewAsType(source, R.id.ll_ZTContent, "field 'ZTContent'", LinearLayout.class);
		// bt_choose has no field on the activity; only its click is bound.
		chooseButton = Utils.findRequiredView(source, R.id.bt_choose, "method 'makeChoose'");
		// Clicks go through a debouncing listener before reaching makeChoose.
		chooseButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View sender) {
				target.makeChoose();
			}
		});
	}

	@Override public void unbind() {
		T target = this.target;
		// A second unbind throws because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.cbSH = null;
		target.cbZT = null;
		target.tvSHDate = null;
		target.tvStoreName = null;
		target.tvStoreAddress = null;
		target.tvZTDate = null;
		target.llSHDate = null;
		target.llZTDate = null;
		target.storeLayout = null;
		target.SHLayout = null;
		target.ZTLayout = null;
		target.ll_SH = null;
		target.ll_ZT = null;
		target.SHContent = null;
		target.ZTContent = null;

		// Removing the listener stops later clicks from reaching the activity after unbinding.
		chooseButton.setOnClickListener(null);
		chooseButton = null;

		this.target = null;
	}
}
