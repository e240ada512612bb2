/*
 * Hosts a web page in a CustomWebView. The user agent gets a version and channel suffix, the URL
 * and an optional DateFlag come from the arguments, and the fragment itself is exposed to page
 * scripts as "oiwvjsbridge". A WebViewClient keeps http links in the view, hands other schemes to
 * the system and toggles the nowangLayout error panel. A touch listener uses the DateFlag to stop
 * the parent from taking gestures.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnedor.device.DeviceInfo;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.DateFlag;
import com.talnedor.tlpzbw.view.CustomWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WebFragment extends BaseJSFragment {


    View rootView;

    private DateFlag holder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_webfragment, null);
        webView = (CustomWebView) rootView.findViewById(R.id.webView);
        WebSettings mWsetting=webView.getSettings();
        StringBuffer sb = new StringBuffer();
        sb.append("BRA/").append(DeviceInfo.getVersionName(getActivity()));
        sb.append(" chn/" + (DeviceInfo.getChannel(getActivity())));

        String userAgent = mWsetting.getUserAgentString();

        // Appends " BRA/<version> chn/<channel>" after a space to the default agent, so "X"
        // becomes "X BRA/<version> chn/<channel>".
        StringBuffer append = new StringBuffer().append(userAgent).append(" ").append(sb.toString());




        mWsetting.setUserAgentString(append.toString());


        return rootView;
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before loadUrl below, so the first page load already sees the bridge object.
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with "http", https included, loads in this same WebView;
                // returning true stops the default handling.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl((View) view,url);
                    return true;
                } else {
                    // Other schemes go to whatever app handles ACTION_VIEW. If none can, the
                    // exception is swallowed and the link does nothing.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        return true;
                    }

                    return true;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showError(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The panel is hidden only if the network is up, so a page that finishes while
                // offline keeps it showing.
                if (isNetworkAvailable()){
                    if (rootView!=null) {
                        rootView.findViewById(R.id.nowangLayout).setVisibility(View.GONE);
                    }
                }

            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (holder!=null) {
                    Log.e("web","isInterupt:"+holder.isDayChanged()+" isCanInter:"+holder.isPending());
                }
                // The parent is told not to intercept only when both flags are set; returning
                // false still lets the WebView handle the touch.
                if (holder!=null && holder.isDayChanged()
                        && holder.isPending()){
                    webView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


        // holder may be absent from the arguments, so both the touch listener and setBooleanHolder
        // are guarded by a null check.
        String url = getArguments().getString("url");
        holder = (DateFlag) getArguments().getSerializable("holder");
        webView.loadUrl(url);

        if (holder!=null){
            webView.setBooleanHolder(holder);
        }

    }

    public void showError(int errorCode){
        // The panel is shown only for error code -2 and hidden for any other code; the refresh
        // listener is set again on every error.
        rootView.findViewById(R.id.nowangLayout).setVisibility(-2==errorCode?View.VISIBLE:View.GONE);
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Reloads the WebView's current URL only while the network is available; otherwise
                // the tap is ignored.
                if (!isNetworkAvailable()) return;
                if (webView!=null)
                webView.loadUrl(webView.getUrl());
            }
        });
    }




}
