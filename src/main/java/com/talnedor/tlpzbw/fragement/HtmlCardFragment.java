/*
 * Shows a web page card in a WebView with a progress bar, with JavaScript enabled and two
 * JavaScript bridges registered. The URL comes from the arguments or, if there are none, from the
 * static url set by the last newInstance call. Every link the page follows leaves the WebView:
 * http links open WebBrowserActivity, and other schemes go to whichever app handles them. When a
 * page finishes loading, a script passes the page's description meta tag to the local bridge.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talnedor.device.DeviceInfo;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.tlpzbw.view.CustomWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class HtmlCardFragment extends BaseJSFragment{
    /**
     * Shared by all instances and holding whichever URL newInstance received last; it is read only
     * when the arguments are missing.
     */
    private static String url;


    public static HtmlCardFragment newInstance(String url){
        HtmlCardFragment fragment = new HtmlCardFragment();
        HtmlCardFragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_html_layout, null);
        // webView comes from BaseJSFragment; it is assigned here so onActivityCreated can
        // configure it.
        webView = (CustomWebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        return view;
    }

    public class mWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides; any lower value shows it again and updates it, so a new load
            // brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The permission decision is handed to DialogUtils together with the callback.
            DialogUtils.askGeolocation(getActivity(), origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page scripts reach DescriptionBridge as window.local and this fragment as
        // window.oiwvjsbridge; both are registered before loadUrl so the first page can use them.
        webView.addJavascriptInterface(new DescriptionBridge(MyApplication.getInstance().getApplicationContext()) , "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        mWebChromeClient client = new mWebChromeClient();
        webView.setWebChromeClient(client);
        VdsAgent.setWebChromeClient((WebView) webView, client);
        WebSettings settings = webView.getSettings();
        StringBuffer sb = new StringBuffer();
        //加头部信息
        sb.append("BRA/").append(DeviceInfo.getAppAgent(MyApplication.getInstance().getApplicationContext()));
        sb.append(" chn/" + DeviceInfo.getChannel(MyApplication.getInstance().getApplicationContext()));
        // Appends the app agent and channel to the default user agent, giving "<default>
        // BRA/<agent> chn/<channel>".
        settings.setUserAgentString(settings.getUserAgentString() + " " + sb.toString());
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Non-http schemes are sent to an external app as a browsable VIEW intent; any
                    // exception, such as no app handling the scheme, is swallowed.
                    if (!url.startsWith("http")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    Intent in = new Intent();
                    in.setClass(getActivity(), WebBrowserActivity.class);
                    in.putExtra("url", url);
                    startActivity(in);
                } catch (Exception e) {
                }
                // Always returns true, so the WebView never navigates by itself and the card stays
                // on its first page.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the content of the first meta tag named description and passes it to
                // getDescription on the local bridge; on a page without that tag the script throws
                // and the bridge is not called.
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                VdsAgent.loadUrl((View) view,"javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
            }
        });

        // Prefers the URL stored in the arguments over the static field.
        webView.loadUrl(getArguments() != null ? getArguments().getString("url") : url);
    }
}
