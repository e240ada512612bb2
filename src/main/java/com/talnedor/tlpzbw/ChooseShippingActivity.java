/*
 * Only shows the layout_choose_shipping layout, and no behaviour is attached here.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;

public class ChooseShippingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_shipping);
	}
}
