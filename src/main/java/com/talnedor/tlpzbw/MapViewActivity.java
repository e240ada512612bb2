/*
 * Shows a web page for picking a pickup store and returns the chosen store id to the activity that
 * started it. onCreate sets up the WebView, builds the URL from intent extras, and loads the page
 * only when buildUrl returns non-null. The page reports its choice through showStoreId, which is
 * exposed to page scripts as "Android". That method sets RESULT_OK with a "storeId" extra and
 * finishes the activity.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnedor.app.http.RequestParams;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.CustomWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.analytics.MobclickAgent;

public class MapViewActivity extends BaseActivity {

    CustomWebView webView;

    String pageName = "MapViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated layout uses this theme.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mapview);
        webView = (CustomWebView) findViewById(R.id.user_agreement);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps followed links inside this
                // WebView.
                view.loadUrl(url);
                VdsAgent.loadUrl((View) view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and dismissed in onPageFinished, so each navigation
                // inside the view gets its own loading dialog.
                showLoadingDialog("数据加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
            }
        });
        setTitle("选择自提门店");
        String url = buildUrl();
        // buildUrl has already shown a toast and finished the activity, so nothing is loaded and
        // no bridge is added.
        if (url == null) {
            return;
        }
        webView.loadUrl(url);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same pageName, so the two calls bracket the
        // time the page is visible.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Returns null after finishing the activity when cityId or goodsId is absent or zero, since
     * getIntExtra falls back to 0.
     */
    private String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.shop.example/shipping/ztstores");
        Intent intent = getIntent();
        int cityId = intent.getIntExtra("cityId",0);
        int goodsId = intent.getIntExtra("goodsId",0);
        int storeId = intent.getIntExtra("with",0);
        String position = intent.getStringExtra("position");
        String longitude = intent.getStringExtra("pt");
        String latitude = intent.getStringExtra("pc");
        if (cityId == 0 || goodsId == 0) {
            showShortToast("参数错误");
            finish();
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("cityId",String.valueOf(cityId));
        requestParams.addParam("goodsId",String.valueOf(goodsId));
        // A nonzero "with" takes precedence: with=12 sends only cityId, goodsId and with, and
        // position, pt and pc are dropped. The location trio is sent only when no store id is
        // given and position is non-empty.
        if (storeId != 0) {
            requestParams.addParam("with",String.valueOf(storeId));
        } else {
            if (!TextUtils.isEmpty(position)) {
                requestParams.addParam("position",position);
                requestParams.addParam("pt",longitude);
                requestParams.addParam("pc",latitude);
            }
        }
        String query =  "?" + requestParams.encodeParams();
        builder.append(query);
        return builder.toString();
    }



    public class WebAppInterface {
        Context context;

        WebAppInterface(Context c) {
            context = c;
        }


        /**
         * Returns the store picked on the web page to the caller and closes the page.
         */
        @JavascriptInterface
        public void showStoreId(int storeId) {
            // The caller receives storeId in its onActivityResult together with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("storeId",storeId);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
