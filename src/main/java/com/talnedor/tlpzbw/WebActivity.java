/*
 * Shows a web page in a WebView, taking its address from a "url" extra or from a JSON "intent"
 * query parameter on the launching data URI. initWebView turns on JavaScript, storage and
 * geolocation, extends the user agent with the app version, channel and device id, and installs a
 * client that keeps http(s) links in the view and hands other schemes to the system. A retry
 * button reloads the page once the network is back, and back steps through page history before
 * finishing.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnedor.device.DeviceInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    WebView webView;
    /**
     * Address of the page in view. The client updates it on every intercepted link, including
     * non-web ones after rewriting.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        initWebView();
        url = getIntent().getStringExtra("url");
        // A data URI overrides the extra. For a query such as intent={"url":"..."} the JSON url
        // replaces the extra, and JSON without a url field yields an empty string. Malformed JSON
        // is caught and logged, which leaves the extra in place.
        final Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                String intent = uri.getQueryParameter("intent");
                if (StringUtils.isNotEmpty(intent)) {
                    JSONObject jsonObject = new JSONObject(intent);
                    url = jsonObject.optString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        webView.loadUrl(url);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing while offline, so the no-network layout stays up.
                if (!CommonUtils.isNetworkConnected()) {
                    return;
                }
                findViewById(R.id.noLayout).setVisibility(View.GONE);
                // Reloads whatever address the WebView itself last recorded.
                webView.loadUrl(webView.getUrl());
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);// 设置是否使用宽视图端口
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);// 设置webView是否保存表格数据
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The extra tokens are appended to the platform default after a space, so pages still see
        // the normal browser string.
        StringBuffer userAgent = new StringBuffer();
        userAgent.append("octapp_taotzbw/" + DeviceInfo.getVersionName(getApplicationContext())).append(" chn/" + DeviceInfo.getChannel(getApplicationContext())).append(" UDID/"
                + DeviceInfo.getUdid(getApplicationContext()));

        settings.setUserAgentString(settings.getUserAgentString() + " " + userAgent.toString());
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true); // 启用js
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); // 设置定位的数据库路径
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        try {
            // Errors from setting the geolocation database path are ignored, and geolocation stays
            // enabled without that path.
            settings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {

        }
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                WebActivity.this.url = url.getUrl().toString();
                if (WebActivity.this.url.startsWith("http")) {
                    view.loadUrl(WebActivity.this.url);
                    return true;
                }
                try {
                    WebActivity.this.url = WebActivity.this.url.replace("birthdayplus", "lucky");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(WebActivity.this.url);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only error code -2 shows the no-network layout. Any other error hides it, so a
                // later, different error clears it.
                findViewById(R.id.noLayout).setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
