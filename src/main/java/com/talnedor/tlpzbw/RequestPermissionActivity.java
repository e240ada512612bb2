/*
 * Opens the system app-details settings screen for the package com.talnedor.tlpzbw and finishes at
 * once, so this activity leaves nothing on the back stack.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class RequestPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri packageURI = Uri.parse("package:com.talnedor.tlpzbw");
        final Intent permissionsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(permissionsIntent);
        finish();
    }
}
