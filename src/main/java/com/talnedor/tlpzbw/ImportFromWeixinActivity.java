/*
 * Shows a screen with a fixed layout and nothing else.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;

public class ImportFromWeixinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_importweixin);
    }
}
