/*
 * Shows a static dice screen whose only behavior is a back control that closes the activity. The
 * back view is found by an id from a separate UI library's resources, so the layout must contain a
 * view with that id, or the listener setup fails.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class WTFStarDiceActivity extends BaseActivity {
    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtfstar_dice_layout);
        setupBackButton();
    }

    private void setupBackButton() {
        backIcon = (ImageView) findViewById(com.netease.nim.uikit.R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
