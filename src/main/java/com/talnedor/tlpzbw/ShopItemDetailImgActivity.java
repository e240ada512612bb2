package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;

import com.talnedor.tlpzbw.view.mDetailWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ShopItemDetailImgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopdetail_img_layout);
        String picsStr = getIntent().getStringExtra("img");
        mDetailWebView web = (mDetailWebView) findViewById(R.id.pics);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("file:///android_asset/www/cakeMain.html");
        VdsAgent.loadUrl((View) web, "file:///android_asset/www/cakeMain.html");
        web.loadUrl("javascript:data=" + picsStr);
        VdsAgent.loadUrl((View) web, "javascript:data=" + picsStr);
        setTitle("图文详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
