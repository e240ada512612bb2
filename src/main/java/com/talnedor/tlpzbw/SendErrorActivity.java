/*
 * Shows the layout_senderror layout and does nothing else.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;

public class SendErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_senderror);
    }
}
