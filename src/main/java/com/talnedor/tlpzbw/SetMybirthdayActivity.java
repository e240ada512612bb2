/*
 * Shows three switches for the user's own birthday settings and saves each change to AppPrefs at
 * once. A single privacy value encodes the first two switches: 0 shows the birthday with the year,
 * 1 shows it without the year, and 2 hides it from others. The third switch stores a separate
 * bless flag as 1 or 0.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetMybirthdayActivity extends BaseActivity{
	private ToggleButton visibleToOthers,showYear,showBless;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_mybirthday_layout);
		setTitle("我的生日");
		
		int value = AppPrefs.getPrivacy(this);
		visibleToOthers = (ToggleButton) findViewById(R.id.visibleToOthers);
		showYear = (ToggleButton) findViewById(R.id.showYear);
		showBless = (ToggleButton) findViewById(R.id.showBless);
		// Called before the listeners are set, so loading the stored value writes nothing back to
		// AppPrefs.
		applyPrivacy(value);

		boolean showBlessing = (AppPrefs.getBless(this) == 1);
		showBless.setChecked(showBlessing);
		visibleToOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				findViewById(R.id.secondLayout).setVisibility(
						isChecked ? View.VISIBLE : View.GONE);
				// This runs before setPrivacy below. Turning visibility on checks showYear, whose
				// listener stores 0, and then this listener also stores 0. Turning it off unchecks
				// showYear, whose listener stores 1, and then this listener stores 2, so the
				// stored value ends as 2.
				showYear.setChecked(
						isChecked ? true : false);
				AppPrefs.setPrivacy(
						getApplicationContext(),
						isChecked ? 0 : 2);
			}
		});
		showYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				AppPrefs.setPrivacy(
						getApplicationContext(),
						isChecked ? 0 : 1);
				
			}
		});
		
		showBless.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				AppPrefs.setBless(
						getApplicationContext(), isChecked ? 1 : 0);
				
			}
		});
		
	}
	
	private void applyPrivacy(int value) {
		// Values other than 0, 1 and 2 match no case and leave both switches in their layout
		// state.
		switch (value) {
		case 0:// 公开生日
			visibleToOthers.setChecked(true);
			showYear.setChecked(true);
			break;
		case 1:// 保密年龄
			visibleToOthers.setChecked(true);
			showYear.setChecked(false);
			break;
		case 2:// 对他人保密
			visibleToOthers.setChecked(false);
			showYear.setChecked(false);
			break;
		}
	}
	
}
