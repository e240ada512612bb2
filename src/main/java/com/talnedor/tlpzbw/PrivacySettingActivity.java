/*
 * Shows the privacy settings screen. onCreate applies the theme, sets the layout and title, and
 * initViews wires each row. The user-visible section appears only when logged in, and the cloud
 * birthday share toggle reads and writes AppPrefs directly. Three rows open other screens: who
 * remembers me, my birthday settings, and a privacy guide page in WebBrowserActivity.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * 隐私
 */
public class PrivacySettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy_setting_layout);

		setTitle("隐私");

		initViews();

	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

		// Login state is checked only here, so logging in or out while this screen stays open does
		// not change the row until the activity is created again. GONE also removes the row from
		// layout.
		findViewById(R.id.userVisibleLayout).setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);

		{
			// The surrounding block limits cloudBirth to this toggle's setup.
			ToggleButton cloudBirth = (ToggleButton)findViewById(R.id.cloud_birth);
			// The checked state is restored before the listener is attached, so opening the screen
			// neither sends the event nor rewrites the preference.
			cloudBirth.setChecked(AppPrefs.isCloudBirthShare(getApplicationContext()));
			cloudBirth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				@Instrumented
				public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
					VdsAgent.onCheckedChanged(this, buttonView, checked);
					MobclickAgent.onEvent(PrivacySettingActivity.this, "find_settings", "p2p");
					// Each change is saved as soon as it happens, with no confirm step.
					AppPrefs.setCloudBirthShare(getApplicationContext(), checked);
				}
			});
		}

		findViewById(R.id.whoRememberMeLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
			    VdsAgent.onClick(this, v);
				startActivity(new Intent(PrivacySettingActivity.this, SetWhoRememberMeActivity.class));

			}
		});

		findViewById(R.id.mybirthdayLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				startActivity(new Intent(PrivacySettingActivity.this, SetMybirthdayActivity.class));

			}
		});

		findViewById(R.id.reportLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The browser receives the page address under the extra key "url".
                Intent intent = new Intent();
                intent.setClass(PrivacySettingActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/guide/privacy");
                // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on this
                // activity when the browser starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
			}
		});

	}

}
