/*
 * Runs a web payment page and reports completion to the caller. onCreate loads targetUrl behind a
 * progress dialog, and the WebView client checks each page start for a fixed payment-success URL
 * prefix. On that page it stops loading and finishes with RESULT_OK, carrying the order_id parsed
 * from the URL. Once success has been seen, the close button and the back key also report
 * RESULT_OK, but without order_id. Analytics page timing is paired in onResume and onPause, and
 * onDestroy wipes form data, history and cache.
 */
package com.talnedor.tlpzbw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnedor.askbirthday.sns.ShareUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class WebPayActivity extends BaseNoActionBarActivity {

    private WebView webView;
    private String targetUrl = null;

    String TAG = "WebPayActivity";

    /**
     * Set by either page callback when the success prefix appears; the close button and back key
     * read it to decide whether to set a result.
     */
    private boolean paymentSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are applied before super.onCreate and setContentView,
        // since window features cannot be requested once content has been set.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpay);
        initWebView();
        targetUrl = getIntent().getStringExtra("targetUrl");
        if (TextUtils.isEmpty(targetUrl)) {
            showToast("请求参数错误");
            finish();
        }
        // The dialog stays up until a non-success page finishes loading.
        showProgressDialog("请求提交中...");
        webView.loadUrl(targetUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setSaveFormData(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebPayActivity", "shouldOverrideUrlLoading url-->" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                Log.e("WebPayActivity", "onPageStarted url-->" + url);
                // Matching at page start lets the activity finish before the success page renders.
                // The order_id comes from the URL parameters and is null if absent.
                if (url.startsWith("https://api.payment.example/payment/wappay_success")) {
                    paymentSucceeded = true;
                    view.stopLoading();
                    Bundle params = ShareUtils.parseUrlParams(url);
                    String orderId = params.getString("order_id");
                    Intent intent = new Intent();
                    intent.putExtra("order_id", orderId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("WebPayActivity", "onReceiverError url-->" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("WebPayActivity", "onPageFinished urk-->" + url);
                super.onPageFinished(view, url);
                // For the success prefix the dialog is left open and the method returns; the
                // result and finish are handled in onPageStarted.
                if (url.startsWith("https://api.payment.example/payment/wappay_success")) {
                    paymentSucceeded = true;
                    return;
                }
                dismissProgressDialog();
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without success the result is left unset, so the caller receives the default
                // cancelled result.
                if (paymentSucceeded) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // the result must be set before the activity finishes, or it is dropped
        if (paymentSucceeded) {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes disk files, so form data, history and cached pages from
        // the payment session do not outlive the activity.
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
    }

}
