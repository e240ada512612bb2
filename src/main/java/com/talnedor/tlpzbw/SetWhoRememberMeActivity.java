/*
 * Shows a single toggle that mirrors a stored AppPrefs flag and writes every change straight back
 * to it. The theme from ThemeUtils is set before super.onCreate so that it applies when the window
 * is created.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetWhoRememberMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_who_remember_me_layout);
		setTitle("谁记了我的生日");
        ToggleButton alphaView= (ToggleButton) findViewById(R.id.allowToggle);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back again.
        alphaView.setChecked(AppPrefs.isAllowWhoRememberMe(this));
        alphaView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                AppPrefs.setAllowWhoRememberMe(SetWhoRememberMeActivity.this, isChecked);
            }
        });

	}
}
