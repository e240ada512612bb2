/*
 * Shows the coupon layout with a fixed title, and its exchange button opens LoginActivity. Resume
 * and pause report the start and end of the page under pageName to MobclickAgent.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnedor.app.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class CouponNoLogActivity extends BaseActivity {
    private final int index = 0;
    String pageName;

    public CouponNoLogActivity() {
        pageName = "CouponNoLogActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_nolog_layout);
        setTitle("优惠券");
        findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CouponNoLogActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The request code is the constant index, 0. onActivityResult only hands the
                // result to the superclass, so returning from login changes nothing on this
                // screen.
                startActivityForResult(intent, index);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is set once in the constructor, so onPageStart here and onPageEnd in onPause
        // report the same page name.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
