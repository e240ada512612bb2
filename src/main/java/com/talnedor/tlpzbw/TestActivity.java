/*
 * Shows the layout_test layout and runs ButterKnife binding on it, with no other behaviour.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

public class TestActivity extends FragmentActivity {

    private String tag = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test);
        ButterKnife.bind(this);
    }
}
