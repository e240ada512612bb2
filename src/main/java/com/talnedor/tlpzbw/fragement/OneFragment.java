/*
 * Shows a WebView page whose URL is built from the stored user profile. onActivityCreated
 * registers on the default EventBus, sets up the WebView and loads the page; onDestroy
 * unregisters. The page reloads on an "info_changed" UserEvent, or when retry is tapped while the
 * network is available. http and https links stay in the WebView, while other schemes go to the
 * system as a VIEW intent after a text replacement. A host lookup error shows the no-network
 * layout. onResume and onPause report the start and end of page "one" to MobclickAgent.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnedor.device.DeviceInfo;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OneFragment extends BaseFragment {

    public static OneFragment newInstance() {
        return new OneFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_one, null);

        // When the network is still unavailable, the tap does nothing and the no-network layout
        // stays visible.
        v.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (CommonUtils.isNetworkAvailable()) {
                    getView().findViewById(R.id.noLayout).setVisibility(View.GONE);
                    loadFortuneUrl();
                }
            }
        });
        return v;
    }

    /**
     * Set only by setupWebView. loadFortuneUrl, the retry button and onEvent all need it, so
     * setupWebView must run first.
     */
    WebView webView;
    private void setupWebView() {
        // getView() is non-null here only because this runs from onActivityCreated, after
        // onCreateView.
        webView = (WebView) getView().findViewById(R.id.web);

        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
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
        // LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
        // above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The suffix added to the default user agent carries the app version, channel and UDID
        // from DeviceInfo.
        StringBuffer sb = new StringBuffer();

        sb.append("octapp_taotzbw/").append(DeviceInfo.getVersionName(MyApplication.getInstance().getApplicationContext()))
                .append(" chn/" + DeviceInfo.getChannel(MyApplication.getInstance().getApplicationContext()))
                .append(" UDID/" + DeviceInfo.getUdid(MyApplication.getInstance().getApplicationContext()));

        String userAgentString = settings.getUserAgentString();
        settings.setUserAgentString(userAgentString + " " + sb.toString());

        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix "http" matches https links too.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl((View) view, url);
                    return true;
                }

                // other schemes are rewritten and handed to the system
                try {
                    String newUrl = url.replace("birthdayplus", "lucky");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(newUrl));
                    startActivity(intent);
                } catch (Exception e) {
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Log.e("oneFragment", "onReceivedError: " + errorCode);
                // -2 is WebViewClient.ERROR_HOST_LOOKUP. Any other error code hides the no-network
                // layout.
                getView().findViewById(R.id.noLayout).setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e("oneFragment", "onPageFinished: ");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if an object registers twice, so registration is skipped when
        // onActivityCreated runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupWebView();
        loadFortuneUrl();
    }

    /**
     * The profile name is URI-encoded, so "A B" is sent as "A%20B". The numeric fields go through
     * %d, which needs integer types. AppPrefs.getUserInfo must return a profile, because its
     * fields are read without a null check.
     */
    public void loadFortuneUrl() {
        Person feed = AppPrefs.getUserInfo(getContext());
        String url = String.format("https://m.app-host.example/a/fortune?n=%s&y=%d&m=%d&d=%d&l=%d&t=%d&g=%d", Uri.encode(feed.getTitle()), feed.getYear(), feed.getMonth(), feed.getDay(), feed.getCalendarType(), feed.getBirthHour(), feed.getState());
        webView.loadUrl(url);
        VdsAgent.loadUrl((View) webView, url);
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; only "info_changed"
     * triggers a reload.
     */
    @Subscribe
    public void onEvent(UserEvent event) {
        if (event.isType("info_changed")) {
            loadFortuneUrl();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("one");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("one");
    }
}
