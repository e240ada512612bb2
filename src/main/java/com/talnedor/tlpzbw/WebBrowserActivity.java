/*
 * Shows a web page in a full-screen activity, tunes the WebView, and picks the start address from
 * intent extras or from an "intent" JSON carried in the launch data. The activity registers itself
 * with page JavaScript as "oiwvjsbridge". Each bridge call first passes through authorize, then
 * reports back through sendResult with a status code: 0 after success, 1 on failure, and 2 or 3
 * from onDecided. Work that touches views is funnelled through the handler, either as message 6
 * (full-screen mode) or 7 (save image) or by posting to it. menuItems, useSecondMenu and
 * transparentMode are shared by the menu setters, the mode switch and refreshMenu, which redraws
 * the title bar menu from them.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.device.DeviceInfo;
import com.talnedor.device.Md5Util;
import com.talnedor.api.BirthdayApi;
import com.talnedor.tlpzbw.receiver.ShareManager;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.CustomWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseJSActivity, which supplies webView, currentUrl, description, umengEventId,
 * authorize, sendResult and the parameter helpers used below.
 */
public class WebBrowserActivity extends BaseJSActivity {
    /**
     * Title from the launch data; onPageFinished only fills it from the document when it is still
     * empty.
     */
    private String pageTitle;
    private String imageUrl;
    private String thumbUrl;
    /**
     * Pending upload callback from the file chooser; onActivityResult answers it once and then
     * sets it back to null.
     */
    private ValueCallback<Uri> filePathCallback;
    private TextView titleView;
    /**
     * Request code that ties onActivityResult back to the chooser started in openFileChooser.
     */
    private final int fileChooserRequestCode = 1;
    private ProgressBar progressBar;
    private FrameLayout actionLayout;
    private TextView actionText;
    private LinearLayout topMenuLayout;
    private ImageView actionImage;
    private RelativeLayout titleLayout;
    private ImageView titleImage;
    private View gapView;
    private boolean useSecondMenu;
    /**
     * True when the launching intent sets "fromStart"; onBackPressed then finishes directly
     * instead of going through clearHandlers.
     */
    private boolean fromStart = false;
    String pageTag = "WebBrowserActivity";
    PopupWindow menuPopup;
    ShareManager shareReceiver;
    /**
     * Values carried in arg1 of handler message 6 and in the "mode" field of fullScreen requests.
     */
    public static int MODE_NORMAL = 0, MODE_HIDDEN = 1, MODE_TRANSPARENT = 2;

    /**
     * One entry of a page-defined menu, filled from the JSON passed to setMenu or setMenu2; color
     * stays 0 unless set elsewhere.
     */
    class PageMenuItem {
        String label, javascript, uri, icon, r;
        long color;
    }

    /**
     * Current menu, replaced on every accepted setMenu or setMenu2 call and read by refreshMenu
     * and showMoreMenu.
     */
    ArrayList<PageMenuItem> menuItems = new ArrayList<PageMenuItem>();
    /**
     * transparentMode picks white rather than red for menu icons and labels; hideProgress keeps
     * the progress bar hidden; forceClose makes clearHandlers finish instead of opening the main
     * screen.
     */
    private boolean transparentMode = false, hideProgress = false, forceClose = false;
    /**
     * A non-empty value set by setTitle stops onProgressChanged from replacing the title with the
     * document title.
     */
    private String customTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and the no-title feature must be set before super.onCreate and setContentView;
        // requestWindowFeature throws if content already exists.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useragreement);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        hideProgress = getIntent().getBooleanExtra("hideProgress", false);
        // The WebView is made in code and added to the ll_content container, so the layout only
        // provides the frame around it.
        webView = new CustomWebView(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(p);
        ((ViewGroup) findViewById(R.id.ll_content)).addView(webView);
        webView.setDownloadListener(new DownloadStartListener());
        titleView = (TextView) findViewById(R.id.titleTv);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        actionLayout = (FrameLayout) findViewById(R.id.actionLayout);
        actionText = (TextView) findViewById(R.id.actionLayoutWord);
        topMenuLayout = (LinearLayout) findViewById(R.id.topMenuLinearLyout);
        actionImage = (ImageView) findViewById(R.id.actionLayoutImg);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleImage = (ImageView) findViewById(R.id.titleImg);
        gapView = findViewById(R.id.gapView);
        // A non-normal mode from the extras goes through the handler, so the title bar change is
        // applied after onCreate returns, using the same path as a page's fullScreen call; arg2 0
        // is the status later passed to sendResult.
        int fullScreenType = this.getIntent().getIntExtra("fullScreenType", MODE_NORMAL);
        if (fullScreenType != MODE_NORMAL) {
            Message msg = handler.obtainMessage();
            msg.arg2 = 0;
            msg.arg1 = fullScreenType;
            msg.what = 6;
            handler.sendMessage(msg);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager coManager = CookieManager.getInstance();
        coManager.setAcceptCookie(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Page loads skip the HTTP cache even though app cache, database and DOM storage are
        // enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        StringBuffer sb = new StringBuffer();
        // Extends the system user agent; with system agent S the result is "S
        // octapp_taotzbw/<versionName> chn/<channel> UDID/<udid>", which lets pages recognise the
        // app and device.
        sb.append("octapp_taotzbw/").append(DeviceInfo.getVersionName(this.getApplicationContext()))
                .append(" chn/" + DeviceInfo.getChannel(this.getApplicationContext()))
                .append(" UDID/" + DeviceInfo.getUdid(this.getApplicationContext()));
        String ua = webSettings.getUserAgentString();
        String newUserAgent = ua + " " + sb.toString();
        webSettings.setUserAgentString(newUserAgent);

        // enable storage
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Private "database" directory of the app, used as the geolocation permission store.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // enable GPS
        webSettings.setGeolocationEnabled(true);
        // A failure to set the geolocation path is ignored; geolocation stays enabled either way.
        try {
            webSettings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
        }
        // enable dom storage
        webSettings.setDomStorageEnabled(true);
        // "local" receives the page description read in onPageFinished; "oiwvjsbridge" exposes
        // every @JavascriptInterface method of this activity.
        webView.addJavascriptInterface(new BaseJSActivity.DescriptionBridge(this.getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        mWebChromeClient chromeClient = new mWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // Registers the same chrome client with the VdsAgent instrumentation; each VdsAgent call
        // after a WebView or view action in this file mirrors that action for it.
        VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https links load in this WebView and carry the current page as
                // Referer; returning true stops the WebView from also loading them itself.
                if (url.startsWith("http")) {
                    Map<String, String> mapHeader = new HashMap<String, String>();
                    mapHeader.put("Referer", view.getUrl());
                    view.loadUrl(url, mapHeader);
                    VdsAgent.loadUrl((View) view, url, mapHeader);
                    return true;
                }
                // Any other scheme goes to a matching app through ACTION_VIEW; if none can handle
                // it, the exception is swallowed and true is still returned, so the WebView never
                // tries to load the address.
                try {
                    Intent i = new Intent();
                    i.setAction(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    return true;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a host lookup failure shows the no-network panel; see showLoadError.
                showLoadError(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeps currentUrl on the last finished page and hides the no-network panel once a
                // load succeeds with network.
                currentUrl = url;
                if (isNetworkAvailable()) {
                    findViewById(R.id.nowangLayout).setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(pageTitle)) {
                    pageTitle = view.getTitle();
                }
                // Injected script reads the content of the first meta tag named "description" and
                // hands it to the "local" bridge; if the tag is missing, the page script throws
                // and Java is not called.
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                VdsAgent.loadUrl((View) view, "javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                // A second meta tag gives an image address for the title bar, passed to
                // setImageTitle; pages without that tag leave the title image unchanged.
                view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(" +
                        "document.getElementsByName(\"octinn-webview-title\")[0].content)");
                VdsAgent.loadUrl((View) view, "javascript:window.oiwvjsbridge.setImageTitle(" +
                        "document.getElementsByName(\"octinn-webview-title\")[0].content)");
            }
        });

        Intent intent = getIntent();
        // menuStyle picks the start page: 0 and 2 are fixed pages, 3 reads the "extra" extra, 4
        // (the default) reads "url" or the launch data; any other value leaves url empty.
        forceClose = intent.getBooleanExtra("forceClose", false);
        int menuStyle = 4;
        String url = "";
        if (intent != null) {
            menuStyle = intent.getIntExtra("style", 4);
        }
        switch (menuStyle) {
            case 0:
                url = "https://www.birthday-app.example/agreement_tlpzbw.html";
                break;
            case 2:
                // When offline, a toast is shown and url stays empty.
                if (BirthdayApi.isNetworkConnected(this.getApplicationContext())) {
                    url = "http://sms.birthday-app.example/features/timedsms";
                } else {
                    showShortToast("请检查网络设置后重试");
                }
                break;
            case 4:
                // An "extraR" extra takes priority over any r value carried in the launch data.
                String r = getIntent().getStringExtra("extraR");
                if (intent != null) {
                    url = intent.getStringExtra("url");
                }
                Uri data = getIntent().getData();
                if (data != null) {
                    try {
                        // Precedence for r is extraR, then the JSON "r", then the "r" query
                        // parameter. With a JSON url whose query is a=1&r=old, JSON r "s2" and no
                        // extraR, replaceRParam gives a query of a=1&r=s2.
                        String intentJson = data.getQueryParameter("intent");
                        String rParam = data.getQueryParameter("r");
                        if (StringUtils.isNotEmpty(intentJson)) {
                            JSONObject intentObject = new JSONObject(intentJson);
                            pageTitle = intentObject.optString("title");
                            description = intentObject.optString("desc");
                            imageUrl = intentObject.optString("imgUrl");
                            thumbUrl = intentObject.optString("thumbUrl");
                            // The launch data overrides the hideProgress extra; any value other
                            // than 1, including a missing key, turns it off.
                            hideProgress = intentObject.optInt("hideProgress") == 1 ? true : false;
                            String objectR = intentObject.optString("r");
                            if (StringUtils.isNotEmpty(objectR)) {
                                rParam = objectR;
                            }
                            // When the launch data carries intent JSON, its url replaces the "url"
                            // extra, even when the JSON has no url and optString returns an empty
                            // string.
                            url = intentObject.optString("url");
                            if (StringUtils.isNotEmpty(r)) {
                                url = replaceRParam(url, URLEncoder.encode(r, "utf-8"));
                            } else if (StringUtils.isNotEmpty(rParam)) {
                                url = replaceRParam(url, URLEncoder.encode(rParam, "utf-8"));
                            }
                            // A non-zero fullScreen value is sent through the public fullScreen
                            // bridge method as {"mode":n}, so it passes the same authorize check
                            // as a page call.
                            int fullScreen = intentObject.optInt("fullScreen");
                            if (fullScreen != 0) {
                                JSONObject obj = new JSONObject();
                                obj.put("mode", fullScreen);
                                fullScreen(obj.toString());
                            }
                        }
                        // Read even when there is no intent JSON.
                        umengEventId = data.getQueryParameter("event");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                url = intent.getStringExtra("extra");
                break;
            default:
                break;
        }
        currentUrl = url;
        webView.loadUrl(url);
        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The top back button leaves the activity through clearHandlers, without walking
                // the page history the way onBackPressed does.
                clearHandlers();
            }
        });

        // Registers the share receiver here; onDestroy unregisters it.
        releaseWebView();
    }

    /**
     * Gets the ShareManager instance, registers it and listens for share images. A ready image
     * file is shown as a thumbnail for 3 seconds; tapping the thumbnail opens ShareWithQrActivity
     * with the file path.
     */
    public void releaseWebView() {
        shareReceiver = ShareManager.getInstance(WebBrowserActivity.this);
        shareReceiver.register();
        final ImageView shareImage = (ImageView) findViewById(R.id.shareImg);
        shareReceiver.setListener(new ShareManager.ShareListener() {
            @Override
            public void onImageReady(final String imagePath) {
                // Paths whose file does not exist are ignored, so no thumbnail appears for them.
                if (new File(imagePath).exists()) {
                    findViewById(R.id.shareImgLayout).setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(WebBrowserActivity.this).load(imagePath).crossFade().into(shareImage);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the view change when the activity is already closing by the
                            // time the 3 second delay runs out.
                            if (isFinishing()) {
                                return;
                            }
                            findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
                        }
                    }, 3000);
                    findViewById(R.id.shareImgLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent shareIntent = new Intent();
                            shareIntent.setClass(WebBrowserActivity.this, ShareWithQrActivity.class);
                            shareIntent.putExtra("img", imagePath);
                            startActivity(shareIntent);
                            findViewById(R.id.shareImgLayout).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unregister failure is only printed, so super.onDestroy has already run and closing
        // continues.
        try {
            shareReceiver.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds url from scheme, host, port, path, query and fragment, with the r query parameter
     * set to r, which the caller must already have encoded. An empty url gives "", and URI.create
     * throws on a malformed one. For a url whose query is "a=x+y&r=1" and whose fragment is "top",
     * with r "abc", the result's query is "a=x%20y&r=abc" followed by "#top".
     */
    public String replaceRParam(String url, String r) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // URLEncodedUtils decodes each value, so Uri.encode below encodes it again; names are
        // appended as parsed.
        List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "utf-8");
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme()).append("://");
        sb.append(uri.getHost());
        // getPort returns -1 when the url has no explicit port, so only explicit ports are written
        // back.
        if (uri.getPort() != -1) {
            sb.append(":" + uri.getPort());
        }
        if (StringUtils.isNotEmpty(uri.getPath())) {
            sb.append(uri.getPath());
        }

        sb.append("?");
        // firstAppend becomes true after the first parameter is written, so "&" goes only between
        // parameters.
        boolean firstAppend = false;
        boolean rFound = false;
        // Without a query, the result ends in "?r=" plus the given value.
        if (params == null || params.size() == 0) {
            sb.append("r=" + r);
        } else {
            for (NameValuePair nameValuePair : params) {
                if (firstAppend) {
                    sb.append("&");
                }
                // Every parameter named r is replaced in place, duplicates included, which keeps
                // the parameter order.
                if (nameValuePair.getName().equals("r")) {
                    sb.append("r=" + r);
                    rFound = true;
                } else {
                    sb.append(nameValuePair.getName() + "=" + Uri.encode(nameValuePair.getValue()));
                }
                firstAppend = true;
            }
            // When no r was present, it is added as the last parameter.
            if (!rFound) {
                sb.append("&r=" + r);
            }
        }
        if (StringUtils.isNotEmpty(uri.getFragment())) {
            sb.append("#" + uri.getFragment());
        }
        return sb.toString();
    }


    @JavascriptInterface
    public void fullScreen(final String json) {
        authorize(decodeJson(json), "fullScreen", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                Message msg = handler.obtainMessage();
                msg.what = 6;
                try {
                    msg.arg2 = 0;
                    // arg2 carries the status the handler passes to sendResult: 0 when the mode is
                    // read, 1 when reading the parameters throws.
                    msg.arg1 = getParamsObject(json).optInt("mode");
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDecided(boolean is) {
                // Same status mapping in every bridge method: onDecided sends 3 for true and 2 for
                // false, and onFailed sends 1.
                sendResult(getCallbackName("fullScreen"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("fullScreen"), null, 1);
            }
        });
    }

    /**
     * Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; every other error hides the panel.
     */
    public void showLoadError(int errorCode) {
        findViewById(R.id.nowangLayout).setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);
        // The listener is set again on each error, replacing the earlier one. Refresh does nothing
        // while offline, and otherwise reloads the WebView's current address.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isNetworkAvailable()) {
                    return;
                }
                if (webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }

    @JavascriptInterface
    public void setMenu(final String json) {
        authorize(decodeJson(json), "setMenu", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                useSecondMenu = false;
                // The old items are cleared before parsing, so a failed or empty array leaves
                // menuItems empty while the views drawn last time stay on screen.
                menuItems.clear();
                try {
                    JSONArray menus = getParamsArray(json);
                    for (int i = 0; i < menus.length(); i++) {
                        // An array element that is not an object gives null here, and the
                        // exception that follows is caught below and reported as status 1.
                        JSONObject obj = menus.optJSONObject(i);
                        PageMenuItem item = new PageMenuItem();
                        item.label = obj.optString("label");
                        item.javascript = obj.optString("javascript");
                        item.uri = obj.optString("uri");
                        item.icon = obj.optString("icon");
                        item.r = obj.optString("r");
                        menuItems.add(item);
                    }
                    if (menuItems.size() == 0) {
                        sendResult(getCallbackName("setMenu"), null, 1);
                        return;
                    }
                    // refreshMenu posts the redraw and sends status 0 itself, so no success result
                    // is sent here.
                    refreshMenu();
                } catch (Exception e) {
                    sendResult(getCallbackName("setMenu"), null, 1);
                    return;
                }
            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("setMenu"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("setMenu"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setMenu2(final String json) {
        authorize(decodeJson(json), "setMenu2", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                useSecondMenu = true;
                menuItems.clear();
                try {
                    JSONArray menus = getParamsArray(json);
                    for (int i = 0; i < menus.length(); i++) {
                        JSONObject obj = menus.optJSONObject(i);
                        PageMenuItem item = new PageMenuItem();
                        item.label = obj.optString("label");
                        item.javascript = obj.optString("javascript");
                        item.uri = obj.optString("uri");
                        item.icon = obj.optString("icon");
                        item.r = obj.optString("r");
                        menuItems.add(item);
                    }
                    if (menuItems.size() == 0) {
                        sendResult(getCallbackName("setMenu2"), null, 1);
                        return;
                    }
                    refreshMenu();
                } catch (Exception e) {
                    sendResult(getCallbackName("setMenu2"), null, 1);
                    return;
                }
            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("setMenu2"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("setMenu2"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String json) {
        authorize(decodeJson(json), "setTitle", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                String title = getParamsObject(json).optString("title");
                if (StringUtils.isNotEmpty(title)) {
                    customTitle = title;
                    if (StringUtils.isNotEmpty(customTitle)) {
                        titleView.setText(customTitle);
                    } else {
                        sendResult(getCallbackName("setTitle"), null, 1);
                    }
                }
                sendResult(getCallbackName("setTitle"), null, 0);
            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("setTitle"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("setTitle"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setImageTitle(final String imageTitle) {
        Log.e("webview", "setImageTitle: " + imageTitle);
        if (StringUtils.isEmpty(imageTitle)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.Glide.with(getApplication()).load(imageTitle).into(titleImage);
            }
        });
    }

    @JavascriptInterface
    public void openAppByName(final String json) {
        authorize(decodeJson(json), "openAppByName", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                String packageName = getParamsObject(json).optString("packageName");
                if (StringUtils.isNotEmpty(packageName)) {
                    CommonUtils.launchApp(WebBrowserActivity.this, packageName);
                } else {
                    sendResult(getCallbackName("openAppByName"), null, 1);
                    return;
                }
                sendResult(getCallbackName("openAppByName"), null, 0);
            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("openAppByName"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("openAppByName"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void saveImage(final String json) {
        authorize(decodeJson(json), "saveImage", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAccepted() {
                String imgUrl = getParamsObject(json).optString("imgUrl");
                if (StringUtils.isNotEmpty(imgUrl)) {
                    downloadImage(imgUrl);
                } else {
                    sendResult(getCallbackName("saveImage"), null, 1);
                }
            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("saveImage"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("saveImage"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void sendCardSuccess(final String json) {
        authorize(decodeJson(json), "sendCardSuccess", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                // Sends a broadcast with this action so other parts of the app can react, then
                // reports success.
                sendBroadcast(new Intent("com.octinn.sendcardsuccess"));
                sendResult(getCallbackName("sendCardSuccess"), null, 0);
            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("sendCardSuccess"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("sendCardSuccess"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setSearch(final String json) {
        authorize(decodeJson(json), "setSearch", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAccepted() {
                // Posted to the handler because the bar's views must change on the main thread;
                // status 0 is sent only once the bar is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                clearHandlers();
                            }
                        });

                        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Errors while opening the search target, such as no matching
                                // activity, are dropped without any result.
                                try {
                                    JSONObject o = getParamsObject(json);
                                    String uri = o.optString("uri");
                                    if (StringUtils.isNotEmpty(uri)) {
                                        CommonUtils.handleUrl(WebBrowserActivity.this, uri);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse("interlocution://search?intent=" + Uri.encode(o.toString())));
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                        sendResult(getCallbackName("setSearch"), null, 0);
                    }
                });

            }

            @Override
            public void onDecided(boolean is) {
                sendResult(getCallbackName("setSearch"), null, is ? 3 : 2);
            }

            @Override
            public void onFailed() {
                sendResult(getCallbackName("setSearch"), null, 1);
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (fromStart) {
            finish();
        } else {
            clearHandlers();
        }
    }

    @Override
    public void showShortToast(String info) {
        Toast toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Leaves the page. A logged-in user or a forceClose launch just finishes with RESULT_OK.
     * Anyone else is sent to MainFrameActivity, reused if already on top, with the zoom animation,
     * and this activity finishes.
     */
    public void clearHandlers() {
        if (MyApplication.getInstance().isLoggedIn() || forceClose) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(WebBrowserActivity.this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
        finish();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there; message 6 applies a full-screen mode and message 7 saves a downloaded
     * image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    String callbackName = getCallbackName("fullScreen");
                    int mode = msg.arg1;
                    // Hidden mode removes the title bar and gap and moves the progress bar to the
                    // top; transparentMode keeps its previous value.
                    if (mode == MODE_HIDDEN) {
                        titleLayout.setVisibility(View.GONE);
                        gapView.setVisibility(View.GONE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                        params.topMargin = 0;
                    } else if (mode == MODE_NORMAL) {
                        transparentMode = false;
                        titleLayout.setVisibility(View.VISIBLE);
                        gapView.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                        // In normal mode the progress bar sits below the title bar, using its
                        // current measured height.
                        params.topMargin = titleLayout.getHeight();
                        titleLayout.setBackgroundResource(R.drawable.actionbar_bg);
                        titleView.setTextColor(getResources().getColor(R.color.dark));
                        refreshMenu();
                        ImageView backIv = (ImageView) findViewById(R.id.backIv);
                        backIv.setBackgroundResource(R.drawable.icon_back);
                    } else if (mode == MODE_TRANSPARENT) {
                        transparentMode = true;
                        gapView.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                        // The transparent bar overlays the page, so the gap goes and the progress
                        // bar is set 48dp down; the background is black at alpha 0x80, about half
                        // opacity.
                        params.topMargin = CommonUtils.dipToPx(WebBrowserActivity.this.getApplication(), 48);
                        titleLayout.setBackgroundResource(0);
                        titleLayout.setBackgroundColor(Color.parseColor("#80000000"));
                        titleView.setTextColor(Color.WHITE);
                        // Menu icons and labels are redrawn in white, matching the white title
                        // text.
                        refreshMenu();
                        ImageView backIv = (ImageView) findViewById(R.id.backIv);
                        backIv.setBackgroundResource(R.drawable.icon_back_white);
                    }
                    // Any mode value, including an unknown one that changes no view, is echoed
                    // back as {"mode":n} with the status from arg2.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("mode", mode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(callbackName, object, msg.arg2);
                    break;
                case saveImageWhat:
                    File file = (File) msg.obj;
                    // Only a non-null file is saved and reported as status 0.
                    if (file != null) {
                        saveImageToGallery(file);
                        sendResult(getCallbackName("saveImage"), null, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A compile-time constant, which lets the switch above use it as a case label.
     */
    private final int saveImageWhat = 7;

    @Override
    public void onResume()

    {
        super.onResume();
        // Page analytics start and end events are tied to pageTag; webView.onResume and onPause
        // resume and pause page activity with the activity.
        MobclickAgent.onPageStart(pageTag);
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        MobclickAgent.onPageEnd(pageTag);
    }

    /**
     * Glide's get() blocks until the download finishes, so it runs on its own thread; the result
     * goes back to the handler as message 7.
     */
    public void downloadImage(final String imgUrl) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the
                    // image is fetched unscaled into Glide's cache.
                    File file = com.bumptech.glide.Glide.with(WebBrowserActivity.this)
                            .load(imgUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    // A null file returns without sending any result to the page.
                    if (file == null) {
                        return;
                    }
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = saveImageWhat;
                    msg.obj = file;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are reported through the handler, so sendResult is called from the
                    // main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendResult(getCallbackName("saveImage"), null, 1);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Copies an image into the "tlpzbw/images" folder on external storage and asks the media
     * scanner to index it.
     */
    public void saveImageToGallery(File file) {
        // saveToSDCard
        File dir = new File(Environment.getExternalStorageDirectory(), "tlpzbw/images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the MD5 hex of the cached file's name plus ".jpg", so the same cache file
        // maps to the same target and overwrites it.
        String filename = Md5Util.md5Hex(file.getName()) + ".jpg";
        File imageFile = new File(dir, filename);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(file);
            // Decodes and re-encodes as JPEG at quality 100, so any source format Bitmap can
            // decode is stored as JPEG.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
            }
        }
        // The scan broadcast is sent after the copy attempt, whether or not it succeeded.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + imageFile.getAbsolutePath())));
    }

    /**
     * Click handler for one menu item, used by the top row, the single action button and the popup
     * entries.
     */
    class MenuItemClickListener implements View.OnClickListener {
        PageMenuItem menuItem;

        MenuItemClickListener(PageMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            String uri = menuItem.uri;
            String javascript = menuItem.javascript;
            // A javascript action wins over a uri; it is run in the page as a call on the
            // "oibridge" object.
            if (StringUtils.isNotEmpty(javascript)) {
                webView.loadUrl("javascript:oibridge." + javascript);
            } else if (StringUtils.isNotEmpty(uri)) {
                CommonUtils.handleUrl(WebBrowserActivity.this, uri);
            }

            // Closes the "more" popup after any item click, if it is showing.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
    }

    /**
     * Redraws the menu from menuItems, useSecondMenu and transparentMode on the main thread and
     * sends status 0 to whichever setter is active. The catch only covers posting the runnable.
     */
    public void refreshMenu() {
        try {
            handler.post(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    sendResult(getCallbackName(useSecondMenu ? "setMenu2" : "setMenu"), null, 0);
                    // Second-menu layout: the action area is hidden, and each item becomes its own
                    // button in the top row.
                    if (useSecondMenu) {
                        actionLayout.setVisibility(View.GONE);
                        topMenuLayout.setVisibility(View.VISIBLE);
                        if (menuItems.size() == 0) {
                            topMenuLayout.setVisibility(View.GONE);
                        }
                        topMenuLayout.removeAllViews();
                        for (PageMenuItem menuItem : menuItems) {
                            // Items with neither icon nor label are skipped, so they take no
                            // space.
                            if (StringUtils.isEmpty(menuItem.icon)
                                    && StringUtils.isEmpty(menuItem.label)) {
                                continue;
                            }
                            LinearLayout l = new LinearLayout(WebBrowserActivity.this);
                            l.setBackgroundResource(R.drawable.btn_alpha_selector);
                            l.setGravity(Gravity.CENTER);
                            l.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            if (StringUtils.isNotEmpty(menuItem.icon)) {
                                ImageView imageView = new ImageView(WebBrowserActivity.this);
                                // An icon starting with "http" is loaded as a 45dp square image;
                                // any other icon is treated as a built-in name passed to
                                // getMenuIcon and tinted.
                                if (menuItem.icon.startsWith("http")) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    int size = CommonUtils.dipToPx(getApplicationContext(), 45);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                                    imageView.setLayoutParams(params);
                                    com.bumptech.glide.Glide.with(WebBrowserActivity.this).load(menuItem.icon).into(imageView);
                                } else {
                                    imageView.setImageBitmap(getMenuIcon(
                                            menuItem.icon,
                                            transparentMode ? Color.WHITE : getResources().getColor(
                                                    R.color.red)));
                                }
                                l.addView(imageView);
                            } else {
                                TextView tvView = new TextView(WebBrowserActivity.this);
                                tvView.setText(menuItem.label);
                                tvView.setPadding(
                                        CommonUtils.dipToPx(getApplicationContext(), 10),
                                        0,
                                        CommonUtils.dipToPx(getApplicationContext(), 10),
                                        0);
                                tvView.setTextColor(transparentMode ? Color.WHITE : getResources()
                                        .getColor(R.color.red));
                                tvView.setGravity(Gravity.CENTER);
                                l.addView(tvView);
                            }

                            l.setOnClickListener(new MenuItemClickListener(menuItem));
                            topMenuLayout.addView(l);
                        }
                    } else {
                        actionLayout.setVisibility(View.VISIBLE);
                        topMenuLayout.setVisibility(View.GONE);
                        // First-menu layout: no items hide the action area, one item fills it, and
                        // two or more show a "more" icon that opens showMoreMenu.
                        if (menuItems.size() == 0) {
                            actionLayout.setVisibility(View.GONE);
                        } else if (menuItems.size() == 1) {
                            PageMenuItem f = menuItems.get(0);
                            actionText.setTextColor(transparentMode ? Color.WHITE : getResources()
                                    .getColor(R.color.red));
                            if (StringUtils.isNotEmpty(f.icon)) {
                                if (f.icon.startsWith("http")) {
                                    actionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionImage
                                            .getLayoutParams();
                                    params.width = CommonUtils.dipToPx(getApplicationContext(), 45);
                                    params.height = CommonUtils
                                            .dipToPx(getApplicationContext(), 45);
                                    actionImage.setLayoutParams(params);
                                    com.bumptech.glide.Glide.with(WebBrowserActivity.this).load(f.icon).into(actionImage);
                                } else {
                                    actionImage
                                            .setImageBitmap(getMenuIcon(
                                                    f.icon,
                                                    transparentMode ? Color.WHITE : getResources().getColor(
                                                            R.color.red)));
                                }
                                // For an icon item the text is cleared, and for a label item the
                                // image is cleared, so nothing from the previous menu stays.
                                actionText.setText("");
                            } else {
                                actionImage.setImageBitmap(null);
                                actionText.setText(f.label);
                            }
                            actionLayout.setOnClickListener(new MenuItemClickListener(f));
                        } else {
                            actionText.setText("");
                            actionText.setTextColor(transparentMode ? Color.WHITE : getResources()
                                    .getColor(R.color.red));
                            // "more" has no own entry in getMenuIcon, so it gets the default menu
                            // icon.
                            actionImage.setImageBitmap(getMenuIcon(
                                    "more", transparentMode ? Color.WHITE : getResources().getColor(
                                            R.color.red)));
                            actionLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    showMoreMenu(menuItems);
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(getCallbackName(useSecondMenu ? "setMenu2" : "setMenu"), null, 1);
        }
    }

    /**
     * Maps a built-in icon name to a drawable tinted with color; null, "more" and any unknown name
     * fall back to the menu icon.
     */
    public Bitmap getMenuIcon(String icon, int color) {
        if (icon == null)
            icon = "";
        if (icon.equals("share")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_right_share, color);
        } else if (icon.equals("add")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.icon_birth_top_add, color);
        } else if (icon.equals("call")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_right_phone, color);
        } else if (icon.equals("cancel")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_close_red, color);
        } else if (icon.equals("search")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_right_zoom, color);
        } else if (icon.equals("help")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_right_ask, color);
        } else if (icon.equals("info")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_right_info, color);
        } else if (icon.equals("setting")) {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_right_setting, color);
        } else {
            return ThemeUtils.createTintedBitmapFromResource(this, R.drawable.web_menu_red, color);
        }
    }

    /**
     * Builds a focusable popup with one row per item, anchored below actionText.
     */
    public void showMoreMenu(ArrayList<PageMenuItem> menuItems) {
        View more = getLayoutInflater().inflate(R.layout.layout_web_menu, null);
        LinearLayout layout = (LinearLayout) more.findViewById(R.id.menuLayout);
        layout.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            PageMenuItem item = menuItems.get(i);
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = CommonUtils.dipToPx(getApplicationContext(), 15);
            int pd = CommonUtils.dipToPx(getApplicationContext(), 10);
            tv.setPadding(padding, pd, padding, pd);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.btn_alpha_selector);
            // A non-zero color is made opaque by setting the alpha byte, so 0x336699 becomes
            // 0xFF336699. Items from setMenu or setMenu2 leave color at 0 and show in white.
            if (item.color != 0L) {
                tv.setTextColor((int) (0xFF000000 | item.color));
            } else {
                tv.setTextColor(Color.WHITE);
            }
            tv.setText(item.label);
            tv.setOnClickListener(new MenuItemClickListener(item));
            layout.addView(tv);
        }
        menuPopup = new PopupWindow(more, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setAnimationStyle(R.style.ModePopupAnimation);
        // A background drawable is given so the focusable popup can close on touches outside it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        menuPopup.showAsDropDown(actionText);
        VdsAgent.showAsDropDown(menuPopup, actionText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == fileChooserRequestCode && filePathCallback != null) {
                Uri result = intent == null ? null : intent.getData();
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } else if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Drives the progress bar and title from load progress, hands geolocation prompts to a dialog,
     * and starts the image picker for file inputs.
     */
    public class mWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            // At 100 percent, or whenever hideProgress is on, the bar is hidden; below that it is
            // shown again and updated.
            if (newProgress == 100 || hideProgress) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            // The document title is shown only once loading completes and no setTitle value
            // exists.
            if (StringUtils.isEmpty(customTitle) && newProgress == 100) {
                String title = view.getTitle();
                titleView.setText(title);
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The dialog receives the permission callback and gives the user's answer to the
            // WebView.
            DialogUtils.askGeolocation(WebBrowserActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Any accept type is ignored; the chooser always asks for images, and the callback is
            // kept for onActivityResult.
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择图片"), fileChooserRequestCode);

        }

        /**
         * The capture hint is ignored too, so this overload only opens the image chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, "");
        }

    }
}
