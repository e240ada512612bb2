/*
 * Shows a product's image-and-text details by loading a page bundled with the app into a web view
 * with JavaScript turned on. Once the page has loaded, it assigns the "img" intent extra to the
 * page's global script variable data. The extra is pasted as-is into a javascript: URL, so it must
 * already be a valid JavaScript expression.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnedor.tlpzbw.view.mDetailWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ShopItemDetailImgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopdetail_img_layout);
        final String picsStr = getIntent().getStringExtra("img");
        mDetailWebView web = (mDetailWebView) findViewById(R.id.pics);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The value is assigned only after the page finishes loading, because loading the
                // page starts a new script context and anything assigned before it would be lost;
                // a page that reports finishing more than once gets the assignment again each
                // time.
                view.loadUrl("javascript:data=" + picsStr);
                VdsAgent.loadUrl((View) view, "javascript:data=" + picsStr);
            }
        });
        web.loadUrl("file:///android_asset/www/cakeMain.html");
        VdsAgent.loadUrl((View) web, "file:///android_asset/www/cakeMain.html");
        setTitle("图文详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
