/*
 * Shows a full-screen placeholder page whose picture appears only when the launching intent sets
 * "fromMain" to true. The "type" extra decides which analytics event the left button sends before
 * the screen closes with a fade-out. Back presses are ignored, so that button is the exit this
 * screen offers.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * 伪Activity
 */
public class FakeActivity extends Activity {

    /**
     * Stays -1 when the intent has no "type" extra, which matches neither constant below, so no
     * event is sent.
     */
    private int type = -1;
    public static int typeA4Page = 1;
    /**
     * Has no initializer, so it starts at 0. With typeA4Page at 1, a type of 0 sends the
     * "surprise" event and a type of 1 sends the "A_4page" event.
     */
    public static int typeSurprise;

    private ImageView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fake);

        type = getIntent().getIntExtra("type", -1);
        picView = (ImageView) findViewById(R.id.pic);

        boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
        picView.setVisibility(fromMain ? View.VISIBLE : View.GONE);

        Button button = (Button) findViewById(R.id.leftButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both branches send the value "NO" under their own event name.
                if (type == FakeActivity.typeSurprise) {
                    MobclickAgent.onEvent(getApplicationContext(), "surprise", "NO");
                }
                else if (type == FakeActivity.typeA4Page) {
                    MobclickAgent.onEvent(getApplicationContext(), "A_4page", "NO");
                }
                finish();
                // Runs right after finish, so the closing uses fade_out with no enter animation.
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        Button button1 = (Button) findViewById(R.id.rightButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * The empty body means a back press neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
