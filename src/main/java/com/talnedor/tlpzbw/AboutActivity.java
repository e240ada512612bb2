/*
 * Shows the about screen: it loads the about layout and title, then fills the version view with
 * the app name followed directly by the version name from StatSdk's device info.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.widget.TextView;

import com.talnedor.analytics.StatSdk;
import com.talnedor.analytics.event.DeviceInfo;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle("关于");

        TextView versionTxt = (TextView)findViewById(R.id.about_version);
        DeviceInfo deviceInfo = StatSdk.getCommonInfo(getApplicationContext());
        versionTxt.setText(getResources().getString(R.string.app_name) + deviceInfo.getVersionName());
    }
}
