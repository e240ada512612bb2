/*
 * Shows a static rules screen: it inflates the garden rules layout and sets the title "幸运值规则".
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;

public class GardenRulesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garden_rules_layout);
        setTitle("幸运值规则");
    }

}
